/*
 * Template base for fragments: platform lifecycle callbacks drive fixed hooks that subclasses
 * override. The fragment registers with the EventCenter bus in onCreate and unregisters in
 * onDestroy, so onMessage can only arrive between the two. Subclasses supply getLayoutId, and the
 * view inflated from it is handed to onInitView with inflateType 0.
 */
package com.dike.assistant.mvcs.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import event.EventCenter;
import event.EventMessage;

/**
 * Base of the app's fragments. It inflates getLayoutId and calls its hooks in order: initArguments,
 * onInitComponents (and onRestoreState) on create, then onActivityCreated2 and onInitView once the
 * view exists. It receives the bus's messages while it is created.
 */
public abstract class TBaseAppCompatFragment extends Fragment implements EventCenter.Receiver {

    public abstract int getLayoutId();

    public void initArguments(Bundle arguments) {
    }

    public void onInitComponents(Bundle savedInstanceState) {
    }

    public void onRestoreState(Bundle savedInstanceState) {
    }

    public void onActivityCreated2(Bundle savedInstanceState) {
    }

    /** The view is built; inflateType 0 is the fragment's own layout. */
    public void onInitView(Bundle savedInstanceState, View rootView, int inflateType) {
    }

    /** The payload of the fragment's own timed message. */
    public Object getPayload() {
        return null;
    }

    public boolean isRunning() {
        // Running means added to an activity; whether the fragment is visible or started is not
        // checked.
        return isAdded();
    }

    /** Back while this fragment is visible; true when handled. */
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public boolean onMessage(EventMessage message) {
        // By default every bus message is left unhandled.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first so that onInitComponents can rely on them. getArguments is null
        // when the fragment was created without arguments.
        initArguments(getArguments());
        onInitComponents(savedInstanceState);
        // onRestoreState runs only on re-creation, when a saved state bundle exists.
        if (savedInstanceState != null) {
            onRestoreState(savedInstanceState);
        }
        EventCenter.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onActivityCreated2(savedInstanceState);
        onInitView(savedInstanceState, view, 0);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy keeps a destroyed fragment from receiving bus
        // messages.
        EventCenter.getInstance().unregister(this);
        super.onDestroy();
    }
}
