/*
 * Stand-in for xUtils 2's database exception (com.lidroid.xutils.exception.DbException), a library no
 * registry serves; part of the working DbUtils stand-in.
 */
package com.lidroid.xutils.exception;

public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }
}
