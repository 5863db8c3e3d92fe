package com.bravirel.jbuddy.icq.impl;

public class ResultHolder {

    private String value;

    private int number;

    public ResultHolder(int number) {
        this.number = number;
    }

    public synchronized String getValue() {
        if (value == null) {
            try {
                wait(10000);
            } catch (InterruptedException ealt) {
            }
        }
        return value;
    }

    public synchronized void setValue(String soap) {
        value = soap;
        notifyAll();
    }

    public int getNumber() {
        return number;
    }
}
