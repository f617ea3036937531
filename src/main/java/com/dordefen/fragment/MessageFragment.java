package com.dordefen.fragment;

import android.support.v4.app.Fragment;

/**
 * The old messages page. MainActivity creates it but pages the RongIM conversation list instead.
 */
public class MessageFragment extends Fragment {
}
