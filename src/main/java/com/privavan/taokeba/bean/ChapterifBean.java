/*
 * Serializable record of one chapter's settings: a chapter id, counts of multiple-choice and
 * single-choice questions, and a type string, reached only through getters and setters.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

/**
 * 章节信息
 */
public class ChapterifBean implements Serializable {

    /**总章节id  */
    private int chapterId;

    /**
     * The counts are ints and stay 0 when never set.
     */
    private int multiChoiceExamNum;
    private int singleChoiceExamNum;
    /**
     * Free text that nothing here restricts; it is null until set.
     */
    private String type;

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public int getMultiChoiceExamNum() {
        return multiChoiceExamNum;
    }

    public void setMultiChoiceExamNum(int multiChoiceExamNum) {
        this.multiChoiceExamNum = multiChoiceExamNum;
    }

    public int getSingleChoiceExamNum() {
        return singleChoiceExamNum;
    }

    public void setSingleChoiceExamNum(int singleChoiceExamNum) {
        this.singleChoiceExamNum = singleChoiceExamNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
