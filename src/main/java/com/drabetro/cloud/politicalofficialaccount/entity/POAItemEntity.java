/*
 * Holds one question as a plain bean: each getter and setter reads or writes its field unchanged,
 * with no checks, so null strings and a null answers list pass straight through. POAQuestionView
 * reads the member, question, time and both flags from it. hasAnswer is a field of its own, not
 * derived from answers.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.util.List;

/**
 * A question to a political account as its lists show it: the member who asked it (id, nickname,
 * avatar), the question and its time, whether it has pictures, whether it is answered and its
 * answers, the newest first.
 */
public class POAItemEntity {
    /**
     * The question's id; it stays 0 until set.
     */
    private int faqid;
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    /**
     * The time as a ready-made display string; POAQuestionView shows it as is.
     */
    private String createdStr;
    /**
     * Only a flag: the pictures are not held here, and POAQuestionView shows a hint row while it
     * is true.
     */
    private boolean hasQuestionThumbs;
    private boolean hasAnswer;
    private List<POAAnswerEntity> answers;

    public int getFaqid() {
        return faqid;
    }

    public void setFaqid(int faqid) {
        this.faqid = faqid;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public boolean isHasQuestionThumbs() {
        return hasQuestionThumbs;
    }

    public void setHasQuestionThumbs(boolean hasQuestionThumbs) {
        this.hasQuestionThumbs = hasQuestionThumbs;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public List<POAAnswerEntity> getAnswers() {
        return answers;
    }

    /**
     * Keeps the caller's list reference, so the caller's later changes show through getAnswers.
     */
    public void setAnswers(List<POAAnswerEntity> answers) {
        this.answers = answers;
    }
}
