// Stand-in for the maker's file-loader library: task order of the loader's queue.
package com.fenvolin.lib.file.loader.util;

public enum QueueProcessingType {
    FIFO, LIFO
}
