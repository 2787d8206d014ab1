/*
 * Serves the school, grade and class lists alike. A caller must know which list a row came from to
 * pick the right getters, because the other levels' fields are null.
 */
package com.zendalor.entity;

/**
 * One row of the school, grade or class pickers. A school row fills unitId, unitName and location, a
 * grade row gradeCode and gradeName, a class row classId and className; the rest stay null.
 */
public class UserComEntity {

    /**
     * unitId : S1
     * unitName : 一中
     * location : 某区
     */

    private String unitId;
    /**
     * School level. unitId is the school's key as text ("S1" in the sample), and unitName and
     * location are its text.
     */
    private String unitName;
    private String location;
    /**
     * Grade level. gradeCode is the grade's key as text, and gradeName is its label.
     */
    private String gradeCode;
    private String gradeName;
    /**
     * Class level. classId is the class's key and className its label; both stay null on school
     * and grade rows.
     */
    private String classId;
    private String className;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}
