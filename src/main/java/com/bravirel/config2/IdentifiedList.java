package com.bravirel.config2;

import java.util.Vector;

/** A list of elements that each carry a numeric id. */
public class IdentifiedList {
    /** What an element of the list implements. */
    public interface Identified {
        long getId();
    }

    private Vector elements = new Vector();

    public void add(Object element) {
        elements.addElement(element);
    }

    public Object getById(long id) {
        for (int i = 0; i < elements.size(); i++) {
            Identified element = (Identified) elements.elementAt(i);
            if (element.getId() == id) {
                return element;
            }
        }
        return null;
    }
}
