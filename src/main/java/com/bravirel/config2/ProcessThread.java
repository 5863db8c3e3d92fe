package com.bravirel.config2;

import java.io.IOException;

class ProcessThread extends Thread {
    private final ProxySettings owner;

    public ProcessThread(ProxySettings parent) {
        owner = parent;
    }

    @Override
    public void run() {
        try {
            ProxySettings.setResult(owner, ProxySettings.getHandler(owner).connect());
        } catch (IOException e) {
            ProxySettings.setError(owner, e);
        }
        synchronized(owner) {
            owner.notify();
        }
    }

}
