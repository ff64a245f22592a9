/*
 * Holds the user's profile, settings, membership, balance and review figures as plain fields with
 * accessors. Sixteen of the 37 fields have setters, so local edits such as a new nickname or face
 * can be written back into the same object; the rest, including city, ratings and counters, are
 * read-only. Int fields read 0 and String fields read null until assigned, so a 0 cannot be told
 * apart from an absent value.
 */
package com.garronor.app.login.bean;

/**
 * 用户信息，存于 prefs "userInfo"
 */
public class UserInfoVO {
    /**
     * Read-only, so the id cannot be changed through this object once it is filled.
     */
    private int id;
    private String userType;
    private String phone;
    private String code;
    private String face;
    private String nickname;
    private int sex;
    private int age;
    private int height;
    private int weight;
    private int profession;
    /**
     * Kept beside the int profession, with its own setter; set both together when the profession
     * changes, or the name and the code will disagree.
     */
    private String professionName;
    private String signature;
    /**
     * cityId and cityName are both read-only, so a city change cannot be recorded on this object.
     */
    private int cityId;
    private String cityName;
    /**
     * These settings are ints, not booleans; isMessage and isPrivacy have setters, while
     * isOnlineDating and isVideoChat do not.
     */
    private int isMessage;
    private int isPrivacy;
    private int isOnlineDating;
    private int isVideoChat;
    private String setTypes;
    /**
     * Settable int, unlike authenVideoStatus next to it, which is read-only.
     */
    private int isIdCardAuthen;
    private int authenVideoStatus;
    /**
     * ismember and memberEndTime have separate setters; update both when membership changes so
     * they stay consistent.
     */
    private int ismember;
    private String memberEndTime;
    /**
     * amount and rechargeAmount are Strings, so the text is kept as received and any arithmetic
     * needs parsing first; only amount can be set.
     */
    private String amount;
    private String rechargeAmount;
    /**
     * Only the id is settable; after a change, the image and name beside it still describe the
     * earlier deposit until the whole object is replaced.
     */
    private int securityDepositId;
    private String securityDepositImg;
    private String securityDepositName;
    /**
     * points, glCurrency and the good, in and bad counts are all read-only ints.
     */
    private int points;
    private int glCurrency;
    private int goodNumber;
    private int inNumber;
    private int badNumber;
    /**
     * commentSkill and commentService are the only float fields, so they can hold fractional
     * ratings.
     */
    private float commentSkill;
    private float commentService;
    /**
     * Read-only here; a changed count has to arrive with a new UserInfoVO instance.
     */
    private int systemMsgNoReadNumber;

    public int getId() {
        return id;
    }

    public String getUserType() {
        return userType;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getProfession() {
        return profession;
    }

    public void setProfession(int profession) {
        this.profession = profession;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public int getIsMessage() {
        return isMessage;
    }

    public void setIsMessage(int isMessage) {
        this.isMessage = isMessage;
    }

    public int getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(int isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public int getIsOnlineDating() {
        return isOnlineDating;
    }

    public int getIsVideoChat() {
        return isVideoChat;
    }

    public String getSetTypes() {
        return setTypes;
    }

    public int getIsIdCardAuthen() {
        return isIdCardAuthen;
    }

    public void setIsIdCardAuthen(int isIdCardAuthen) {
        this.isIdCardAuthen = isIdCardAuthen;
    }

    public int getAuthenVideoStatus() {
        return authenVideoStatus;
    }

    public int getIsmember() {
        return ismember;
    }

    public void setIsmember(int ismember) {
        this.ismember = ismember;
    }

    public String getMemberEndTime() {
        return memberEndTime;
    }

    public void setMemberEndTime(String memberEndTime) {
        this.memberEndTime = memberEndTime;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRechargeAmount() {
        return rechargeAmount;
    }

    public int getSecurityDepositId() {
        return securityDepositId;
    }

    public void setSecurityDepositId(int securityDepositId) {
        this.securityDepositId = securityDepositId;
    }

    public String getSecurityDepositImg() {
        return securityDepositImg;
    }

    public String getSecurityDepositName() {
        return securityDepositName;
    }

    public int getPoints() {
        return points;
    }

    public int getGlCurrency() {
        return glCurrency;
    }

    public int getGoodNumber() {
        return goodNumber;
    }

    public int getInNumber() {
        return inNumber;
    }

    public int getBadNumber() {
        return badNumber;
    }

    public float getCommentSkill() {
        return commentSkill;
    }

    public float getCommentService() {
        return commentService;
    }

    public int getSystemMsgNoReadNumber() {
        return systemMsgNoReadNumber;
    }
}
