/*
 * Orders store entries by the sort string built in AllStoreActivity.setPinYin, placing "@" before
 * all others and "#" after all others. Otherwise it uses plain string order.
 */
package com.pedro.store;

import com.pedro.entity.EvaluateObject;
import com.pedro.entity.StoreObject;

import java.io.Serializable;
import java.util.Comparator;

public class PinyinComparator implements Comparator<Serializable> {

    @Override
    public int compare(Serializable serializable, Serializable t1) {

        String s1 = getStr(serializable);
        String s2 = getStr(t1);

        if (s1.equals(s2)) {
            return 0;
        }
        // For example, if s1 is "@" or s2 is "#", s1 sorts first and -1 is returned.
        if( s1.equals("@") || s2.equals("#")){
            return -1;
        }else if (s1.equals("#") || s2.equals("@")){
            return 1;
        }
        return s1.compareTo(s2);

    }

    /**
     * Types other than the two store classes yield "", which sorts before non-empty strings.
     */
    private String getStr(Serializable a){
        String str = "";

        if(a instanceof StoreObject){
            str = ((StoreObject) a).getSortStr();
        }

        if(a instanceof EvaluateObject.store){
            str = ((EvaluateObject.store) a).getSortStr();
        }

        return str;
    }

}
