/*
 * Mutable pair of a long key and an int count.
 */
package com.fenvolin.lib.im.group;

public class LongIntPair{
    public long key;
    public int count;

    public LongIntPair(long k, int c){
        key = k;
        count = c;
    }
}
