/*
 * Stand-in for Google Play services' plus moment type (com.google.android.gms.plus.a.a.c), the
 * entity of the moment buffer com.google.android.gms.plus.a.a.e.
 */
package com.google.android.gms.plus.a.a;

public interface c
{
}
