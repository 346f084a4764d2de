/*
 * Gate used together with a Mutex. monitorWait releases the mutex, passes only while no other
 * waiter holds the entered flag, takes the flag and then locks the mutex again. Each notify clears
 * the flag, letting waiters through.
 */
package com.ixvano.ui;

class Condition {

    private Mutex mutex;
    private boolean enterred;

    Condition(Mutex mutex) {
        this.mutex = mutex;
        enterred = false;
    }

    final void monitorWait() throws InterruptedException {
        mutex.unlock();
        synchronized (this) {
            while (enterred) {
                this.wait();
            }
            enterred = true;
        }
        mutex.lock();
    }

    final synchronized void monitorNotify() {
        enterred = false;
        this.notify();
    }

    final synchronized void monitorNotifyAll() {
        enterred = false;
        this.notifyAll();
    }
}
