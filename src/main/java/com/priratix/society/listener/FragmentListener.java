/*
 * A single callback that carries one int position, and the implementer decides what that position
 * indexes.
 */
package com.priratix.society.listener;

/**
 * fragment向Activity传递点击位置的接口
 */
public interface FragmentListener {
    public void onFragmentClickListener(int position);
}
