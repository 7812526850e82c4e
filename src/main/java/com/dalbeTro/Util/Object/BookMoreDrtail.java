/*
 * Holds the descriptive details of one book as plain strings, each read and written through a
 * matching getter and setter that does no checking. Implementing Serializable lets a whole
 * instance be stored or passed between components as one object.
 */
package com.dalbeTro.Util.Object;

import java.io.Serializable;

public class BookMoreDrtail implements Serializable {

    /**
     * The same number is declared in the other serializable classes here; it only has to stay
     * unchanged within this class so that copies serialized earlier can still be read back.
     */
    private static final long serialVersionUID = -6268439916568446962L;
    private String titleName;//书名
    private String mainPeople;//责任者
    private String note;//附加信息
    private String publisherInfo;//出版信息
    private String kings;//形式特征
    private String carrierForm;//载体形式
    private String theme;//主题
    private String ISBN;//ISBN号
    /**
     * Kept as a String, so a caller that needs the count as a number must parse it and deal with
     * null or non-numeric text.
     */
    private String bookNumber;//包装数量
    private String classes;//所属分类

    public String getTitleName() {
        return titleName;
    }

    /**
     * The setters store whatever they are given, including null, and getters return null until a
     * value is set.
     */
    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getMainPeople() {
        return mainPeople;
    }

    public void setMainPeople(String mainPeople) {
        this.mainPeople = mainPeople;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPublisherInfo() {
        return publisherInfo;
    }

    public void setPublisherInfo(String publisherInfo) {
        this.publisherInfo = publisherInfo;
    }

    public String getKings() {
        return kings;
    }

    public void setKings(String kings) {
        this.kings = kings;
    }

    public String getCarrierForm() {
        return carrierForm;
    }

    public void setCarrierForm(String carrierForm) {
        this.carrierForm = carrierForm;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getISBN() {
        return ISBN;
    }

    public void setISBN(String ISBN) {
        this.ISBN = ISBN;
    }

    public String getBookNumber() {
        return bookNumber;
    }

    public void setBookNumber(String bookNumber) {
        this.bookNumber = bookNumber;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }
}
