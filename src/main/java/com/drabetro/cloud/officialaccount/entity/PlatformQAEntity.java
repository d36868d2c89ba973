/*
 * A deserialized question and its answer, used by the question lists, the question detail and the
 * home feed. Several flags are Strings compared as text ("0", "1"), while isPublic and syscomments
 * are ints. Callers must compare each flag in its own type. Two derived checks report whether
 * question or answer pictures exist, treating a missing list like an empty one.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A question to an official account: the account (type "0" personal, else an organization;
 * is_verify "1" verified), the member who asked it, its pictures, whether it is public (isPublic
 * 1) and, once answered (status "1"), the answer with its pictures and time; syscomments counts
 * its comments.
 */
public class PlatformQAEntity implements Serializable {
    /**
     * Id of the question; PlatformQaDetailActivity requests a question's answers by this value,
     * passed as the faqid extra.
     */
    private String faqid;
    private String accountId;
    private String account_name;
    private String avatar;
    /**
     * A String: "0" marks a personal account and anything else an organization, so compare text,
     * not numbers.
     */
    private String type;
    /**
     * A String where "1" means verified, unlike the int is_verify of PlatformDetailEntity.
     */
    private String is_verify;
    /**
     * The asking member, not the account; nickname and memberAvatar belong to this member.
     */
    private String memberId;
    private String nickname;
    private String memberAvatar;
    private String question;
    private ArrayList<String> question_thumbs;
    private String createdStr;
    /**
     * A String where "1" means answered; hasAnswer below is a separate boolean from the same
     * answer and is not derived from status.
     */
    private String status;
    private boolean hasAnswer;
    private String answer;
    /**
     * Picture addresses of the answer; may be null when the answer has none.
     */
    private ArrayList<String> answer_thumbs;
    private String answertimeStr;
    /**
     * An int where 1 means the question is public.
     */
    private int isPublic;
    /**
     * The comment count as an int.
     */
    private int syscomments;

    public String getFaqid() {
        return faqid;
    }

    public void setFaqid(String faqid) {
        this.faqid = faqid;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccount_name() {
        return account_name;
    }

    public void setAccount_name(String account_name) {
        this.account_name = account_name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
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

    public ArrayList<String> getQuestion_thumbs() {
        return question_thumbs;
    }

    public void setQuestion_thumbs(ArrayList<String> question_thumbs) {
        this.question_thumbs = question_thumbs;
    }

    public String getCreatedStr() {
        return createdStr;
    }

    public void setCreatedStr(String createdStr) {
        this.createdStr = createdStr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isHasAnswer() {
        return hasAnswer;
    }

    public void setHasAnswer(boolean hasAnswer) {
        this.hasAnswer = hasAnswer;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public ArrayList<String> getAnswer_thumbs() {
        return answer_thumbs;
    }

    public void setAnswer_thumbs(ArrayList<String> answer_thumbs) {
        this.answer_thumbs = answer_thumbs;
    }

    public String getAnswertimeStr() {
        return answertimeStr;
    }

    public void setAnswertimeStr(String answertimeStr) {
        this.answertimeStr = answertimeStr;
    }

    public int getIsPublic() {
        return isPublic;
    }

    public void setIsPublic(int isPublic) {
        this.isPublic = isPublic;
    }

    public int getSyscomments() {
        return syscomments;
    }

    public void setSyscomments(int syscomments) {
        this.syscomments = syscomments;
    }

    /**
     * False both for a missing list and for an empty one, so callers need no null check. Example:
     * a list of one address gives true.
     */
    public boolean isHasQuestionThumbs() {
        return question_thumbs != null && !question_thumbs.isEmpty();
    }

    /**
     * The same check for the answer's pictures: null or empty gives false.
     */
    public boolean isHasAnswernThumbs() {
        return answer_thumbs != null && !answer_thumbs.isEmpty();
    }
}
