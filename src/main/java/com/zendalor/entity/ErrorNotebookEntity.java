/*
 * One teacher's error notebook summary: the teacher's and subject's id and name, an int error
 * total and a list of id strings. All values are held as set, with no checks.
 */
package com.zendalor.entity;

import java.util.List;

public class ErrorNotebookEntity {

    private String teacherId;//老师ID
    private String teacherName;//老师姓名
    private String lessonCodeStr;//老师科目ID
    private String lessonNameStr;//老师科目名称
    /**
     * An int, so it reads 0 when never set, unlike the String sums in ErrorNoteBookDetailEntity.
     */
    private int errorSum;
    /**
     * Stored by reference; null until set.
     */
    private List<String> penSendIdList;


    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public void setLessonCodeStr(String lessonCodeStr) {
        this.lessonCodeStr = lessonCodeStr;
    }

    public void setLessonNameStr(String lessonNameStr) {
        this.lessonNameStr = lessonNameStr;
    }

    public void setErrorSum(int errorSum) {
        this.errorSum = errorSum;
    }

    public void setPenSendIdList(List<String> penSendIdList) {
        this.penSendIdList = penSendIdList;
    }


    public String getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getLessonCodeStr() {
        return lessonCodeStr;
    }

    public String getLessonNameStr() {
        return lessonNameStr;
    }

    public int getErrorSum() {
        return errorSum;
    }

    public List<String> getPenSendIdList() {
        return penSendIdList;
    }
}
