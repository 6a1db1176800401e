/*
 * Stand-in for PromptDialog's button listener (me.leefeng.promptlibrary), which no registry serves.
 */
package me.leefeng.promptlibrary;

public interface PromptButtonListener {
    void onClick(PromptButton button);
}
