/*
 * Serializable settings for one chapter of a homework being created: chapter id, difficulty,
 * counts and scores for single- and multiple-choice questions, a name, a type and two int
 * counters. The question counts and scores are strings that default to "0", so a new object
 * describes no questions and no score rather than holding nulls. toString prints every field for
 * logging.
 */
package com.privavan.taokeba.bean;

import java.io.Serializable;

public class HomeworkCreateDtoList implements Serializable {
    /**  章节id*/
    private String chapterId;

    /**
     * Defaults to 0; nothing here limits its range.
     */
    private int difficulty = 0;
    /** 单选题 数量 */
    private String singleChoiceExamNum = "0";
    /** 单选题 分数 */
    private String singleChoiceExamScore = "0";
    /** 多选题 数量 */
    private String multiChoiceExamNum = "0";
    /** 多选题 分数 */
    private String multiChoiceExamScore = "0";
    /**
     * These int counters are separate from the string counts above. Setting one does not change
     * the other, so callers must keep them in step when both are used.
     */
    private int mulNum;

    private int singNum;
    /**
     * Null until set, unlike the count and score fields.
     */
    private String nameDto;

    private String type;

    public int getMulNum() {
        return mulNum;
    }

    public void setMulNum(int mulNum) {
        this.mulNum = mulNum;
    }

    public int getSingNum() {
        return singNum;
    }

    public void setSingNum(int singNum) {
        this.singNum = singNum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public String getSingleChoiceExamNum() {
        return singleChoiceExamNum;
    }

    public void setSingleChoiceExamNum(String singleChoiceExamNum) {
        this.singleChoiceExamNum = singleChoiceExamNum;
    }

    public String getSingleChoiceExamScore() {
        return singleChoiceExamScore;
    }

    public void setSingleChoiceExamScore(String singleChoiceExamScore) {
        this.singleChoiceExamScore = singleChoiceExamScore;
    }

    public String getMultiChoiceExamNum() {
        return multiChoiceExamNum;
    }

    public void setMultiChoiceExamNum(String multiChoiceExamNum) {
        this.multiChoiceExamNum = multiChoiceExamNum;
    }

    public String getMultiChoiceExamScore() {
        return multiChoiceExamScore;
    }

    public void setMultiChoiceExamScore(String multiChoiceExamScore) {
        this.multiChoiceExamScore = multiChoiceExamScore;
    }

    public String getNameDto() {
        return nameDto;
    }

    public void setNameDto(String nameDto) {
        this.nameDto = nameDto;
    }

    @Override
    public String toString() {
        // Includes every field, with the int counters printed beside the string counts, so a
        // mismatch between them shows up in logs.
        return "HomeworkCreateDtoList{" +
                "chapterId='" + chapterId + '\'' +
                ", difficulty=" + difficulty +
                ", nameDto='" + nameDto + '\'' +
                ", singleChoiceExamNum='" + singleChoiceExamNum + '\'' +
                ", singleChoiceExamScore='" + singleChoiceExamScore + '\'' +
                ", multiChoiceExamNum='" + multiChoiceExamNum + '\'' +
                ", multiChoiceExamScore='" + multiChoiceExamScore + '\'' +
                ", mulNum=" + mulNum +
                ", singNum=" + singNum +
                ", type='" + type + '\'' +
                '}';
    }
}
