package com.norrovia.importer.upload.fieldNaming;

import java.util.ArrayList;

/**
 * A choice of name that the settings offer: a fixed list of field components.
 */
public abstract class SimpleComponent {

    /** @return the field components of this choice */
    public abstract ArrayList getFieldComponents();

    /** @return whether the stored field components are those of this choice */
    public boolean isChoosen(ArrayList fieldComponents) {
        ArrayList own = getFieldComponents();
        if (fieldComponents == null || fieldComponents.size() != own.size())
            return false;
        for (int i = 0; i < own.size(); i++) {
            if (own.get(i).getClass() != fieldComponents.get(i).getClass())
                return false;
        }
        return true;
    }
}
