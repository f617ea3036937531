package android.support.v4.util;

/** Stand-in for the support library's android.support.v4.util.SparseArrayCompat: the framework's SparseArray. */
public class SparseArrayCompat<E> extends android.util.SparseArray<E> {}
