/*
 * Stand-in for Google Play services' data holder (com.google.android.gms.internal.k), the rows a
 * data buffer reads. The stand-in holds no rows.
 */
package com.google.android.gms.internal;

public final class k
{
}
