/*
 * Tracks an ordered list of bottom tab views and applies selection: the selected tab is
 * highlighted and disabled so it cannot be clicked again, and the others are re-enabled. Positions
 * are fixed by insertion order: index 0 is the main tab, 2 carries the box status and 3 the other
 * status marker. isMain records whether the main tab is current, and isReturnTop uses it to switch
 * tab 0 between its return-top and main looks.
 */
package com.pedro.utils;

import android.view.View;

import com.pedro.customview.MainTabLayout;

import java.util.ArrayList;
import java.util.List;

public class TableUtils {

    private List<MainTabLayout> list;

    public boolean isMain = true;

    public TableUtils() {
        list = new ArrayList<>();
    }

    /**
     * Returns this so calls can be chained; insertion order defines the indices used by the other
     * methods.
     */
    public TableUtils add(MainTabLayout tabLayout, String name, int res) {
        tabLayout.setValue(name, res);
        list.add(tabLayout);
        return this;
    }

    public void setOnClickListener(OnClickListener listener) {
        for (int i = 0; i < list.size(); i++) {
            MainTabLayout tabLayout = list.get(i);
            tabLayout.setOnClickListener(listener);
        }
    }

    /**
     * Tabs are matched by the string form of their tags, so every tab and every view passed in
     * needs a non-null tag.
     */
    private void setTab(View view) {
        for (int i = 0; i < list.size(); i++) {
            MainTabLayout tabLayout = list.get(i);
            if (tabLayout.getTag().toString().equals(view.getTag().toString())) {
                tabLayout.setIconSelect(true);
                tabLayout.setEnabled(false);
            } else {
                tabLayout.setIconSelect(false);
                tabLayout.setEnabled(true);
            }
        }
    }

    public void setMain() {
        setTab(list.get(0));
        isMain = true;
    }

    /**
     * Only index 0 sets isMain. Other indices clear it.
     */
    public void setCurrentIndex(int index) {
        isMain = index == 0;
        setTab(list.get(index));
    }

    /**
     * Uses fixed positions, so at least four tabs must have been added.
     */
    public void showStatus(boolean b) {
        MainTabLayout tabLayout = list.get(3);
        tabLayout.showStatus(b);
    }

    public void showBoxStatus(boolean b) {
        MainTabLayout tabLayout = list.get(2);
        tabLayout.showStatus(b);
    }

    public void clearStatus() {
        showStatus(false);
        showBoxStatus(false);
    }

    /**
     * Has no effect unless the main tab is current.
     */
    public void isReturnTop(boolean available) {
        if (isMain) {
            if (available) {
                MainTabLayout tabLayout = list.get(0);
                tabLayout.showReturnTop();
            } else {
                MainTabLayout tabLayout = list.get(0);
                tabLayout.showMain();
            }
        }
    }

    public void showSize() {

    }

    /**
     * A click on tab 0 only sets isMain and leaves the highlighting unchanged; setMain updates it.
     * Subclasses that override onClick must call super to keep isMain and the selection in step.
     */
    public abstract class OnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            if (v.getTag().toString().equals(list.get(0).getTag().toString())) {
                isMain = true;
            } else {
                isMain = false;
                setTab(v);
            }

        }
    }

}
