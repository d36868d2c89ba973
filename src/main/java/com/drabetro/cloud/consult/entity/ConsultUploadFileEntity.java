/*
 * Carries a filled-in question from the form to the code that sends it, through
 * UploadCallback.onSubmit, as plain fields with one getter and setter each and no checks of its
 * own.
 */
package com.drabetro.cloud.consult.entity;

import com.drabetro.cloud.broken.entities.BrokeMediaIndex;

import java.util.List;

/**
 * A question as the form hands it on to be sent: its files, title, content, place and whether it
 * is hidden (secede 1).
 */
public class ConsultUploadFileEntity {
    /**
     * The setter stores the list it is given rather than a copy, so later changes to that list
     * show here too.
     */
    private List<BrokeMediaIndex> mediaList;
    private String title;
    private String content;
    private String submit_address;
    /**
     * An int rather than a flag: nothing in this class limits it to 0 and 1, so any other value
     * passes through unchanged.
     */
    private int secede;

    public List<BrokeMediaIndex> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<BrokeMediaIndex> mediaList) {
        this.mediaList = mediaList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSubmit_address() {
        return submit_address;
    }

    public void setSubmit_address(String submit_address) {
        this.submit_address = submit_address;
    }

    public int getSecede() {
        return secede;
    }

    public void setSecede(int secede) {
        this.secede = secede;
    }
}
