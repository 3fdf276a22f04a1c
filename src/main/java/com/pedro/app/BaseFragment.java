package com.pedro.app;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pedro.customview.ActionBar;

/**
 * Base for the app's fragments. Subclasses inflate their layout into view in onCreateView; once
 * the view exists initViews, initData and initEventListeners run in that order, as in
 * BaseActivity. loadData runs once the view exists and the fragment is visible to the user, so
 * pages of a ViewPager load only when they are first shown.
 */
public class BaseFragment extends Fragment {
    /**
     * The root view, set by the subclass in onCreateView.
     */
    protected View view;
    /**
     * The host activity's bar, shared by every fragment of that activity.
     */
    protected ActionBar bar;

    private boolean isViewCreated = false;
    private boolean isLoaded = false;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof BaseActivity) {
            bar = ((BaseActivity) context).bar;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        initData();
        initEventListeners();
        isViewCreated = true;
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view created again starts with empty lists, so its data is loaded again.
        isViewCreated = false;
        isLoaded = false;
    }

    private void lazyLoad() {
        if (isViewCreated && !isLoaded && getUserVisibleHint()) {
            isLoaded = true;
            loadData();
        }
    }

    /**
     * Takes the host's bar. The host calls this each time the fragment is shown, and subclasses
     * then set the bar up for themselves.
     */
    public void initBar() {
        if (getActivity() instanceof BaseActivity) {
            bar = ((BaseActivity) getActivity()).bar;
        }
    }

    protected void initViews() {}

    protected void initData() {}

    protected void initEventListeners() {}

    protected void loadData() {}
}
