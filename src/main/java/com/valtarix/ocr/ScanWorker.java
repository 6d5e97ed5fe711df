/*
 * Lets a host start a scan thread and later release it.
 */
package com.valtarix.ocr;

public interface ScanWorker {
    void start();

    void release();
}
