/*
 * Reuses Mine_Homework_NotFragment for finished homework. The constructor sets the inherited
 * complete flag to true before any lifecycle call, and getInstance attaches the bundle as
 * arguments.
 */
package com.privavan.taokeba.student.fragment.mine;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 我的作业：已完成
 */
public class Mine_Homework_CompleteFragment extends Mine_Homework_NotFragment {

    public Mine_Homework_CompleteFragment() {
        complete = true;
    }

    public static Fragment getInstance(Bundle bundle) {
        Mine_Homework_CompleteFragment mineFragment = new Mine_Homework_CompleteFragment();
        mineFragment.setArguments(bundle);
        return mineFragment;
    }
}
