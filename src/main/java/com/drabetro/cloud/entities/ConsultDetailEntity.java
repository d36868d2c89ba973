/*
 * Holds one consult question with its department answers, as plain getters and setters, plus a
 * nested Reply type for each answer. Times are kept as text. The audio fields matter only when the
 * question has a recording. assessed tells whether the member has already rated the answers.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A question the member asked: its text, area, time, its audio (url and seconds, when it has
 * one), the departments' answers, and whether the member has rated the answers.
 */
public class ConsultDetailEntity {
    private String id;
    private String title;
    private String content;
    private String areaname;
    private String created;
    private String audio;
    /**
     * A primitive int, so a question with no recording reads 0 seconds.
     */
    private int audio_time;
    /**
     * Stays null until set, so readers should check it before looping over it.
     */
    private List<Reply> replies;
    /**
     * False until set, which reads as not yet rated.
     */
    private boolean assessed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(int audio_time) {
        this.audio_time = audio_time;
    }

    public List<Reply> getReplies() {
        return replies;
    }

    public void setReplies(List<Reply> replies) {
        this.replies = replies;
    }

    public boolean isAssessed() {
        return assessed;
    }

    public void setAssessed(boolean assessed) {
        this.assessed = assessed;
    }

    /**
     * A department's answer.
     */
    public static class Reply {
        /**
         * Name of the department that gave this answer, shown alongside its content and time.
         */
        private String department;
        private String content;
        private String created;

        public String getDepartment() {
            return department;
        }

        public void setDepartment(String department) {
            this.department = department;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }
    }
}
