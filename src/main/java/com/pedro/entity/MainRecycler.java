package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One row of a RecyclerAdapter list. type is the view type (com.pedro.constant.Recycler) that the
 * delegates match on, value is the row's data and values the whole list the row belongs to, for
 * the screens that page through it (image viewer, product pager, payment and store pickers).
 * Rows travel through Intent extras, so the values kept here must be Serializable.
 * A row whose type was never set keeps -1, a type no delegate draws.
 */
public class MainRecycler<T extends Serializable> implements Serializable {
    private int type = -1;
    private T value;
    private List<T> values;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }

    public List<T> getValues() {
        return values;
    }

    public void setValues(List<T> values) {
        this.values = values;
    }
}
