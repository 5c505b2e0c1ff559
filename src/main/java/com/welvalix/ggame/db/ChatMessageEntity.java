/*
 * Holds one stored chat message: each persisted field matches one column of CHAT_MESSAGE_ENTITY,
 * and ChatMessageEntityDao fills it either through the full constructor or through the setters and
 * reads it back through the getters. The playing flag is the only field outside the table, since
 * neither the constructor nor the DAO's bind and read code touch it. getFilePath and setFilePath
 * work on the same field as getVoiceUrl and setVoiceUrl, so a write through either pair is seen by
 * the other.
 */
package com.welvalix.ggame.db;

/**
 * Entity mapped to table "CHAT_MESSAGE_ENTITY" (written in the shape greenDAO 2.1.0 generates).
 */
public class ChatMessageEntity {

    /**
     * A null id marks an entity that has not been inserted yet; the DAO leaves the key unbound
     * then, SQLite picks the row id, and updateKeyAfterInsert writes it back here.
     */
    private Long id;
    private String messageId;
    /**
     * The int fields cannot hold null; their columns are NOT NULL, so an int that was never set is
     * stored as 0.
     */
    private int fromUid;
    private int toUid;
    private int uid;
    private int chatType;
    /**
     * Persisted as epoch milliseconds in the TIME column, and a null date stays NULL there; the
     * reference passed in is kept as is, not copied.
     */
    private java.util.Date time;
    private String serverTime;
    /**
     * Backs both the voice URL accessors and getFilePath/setFilePath.
     */
    private String voiceUrl;
    private String nickName;
    private String groupName;
    private String content;
    private int messageType;
    private int sendState;
    private String uploadedPath;
    private int uploadState;
    private String voiceSecond;
    private int unreadState;
    private int imgWidth;
    private int imgHeight;

    // KEEP FIELDS - put your custom fields here
    /** Whether this voice message is being played; shown only, not stored. */
    private boolean playing;
    // KEEP FIELDS END

    public ChatMessageEntity() {
    }

    /**
     * Only the key is set; the other references stay null, the ints stay 0 and playing stays
     * false.
     */
    public ChatMessageEntity(Long id) {
        this.id = id;
    }

    /**
     * The parameter order must match the column positions 0 to 19 that
     * ChatMessageEntityDao.readEntity passes by position. Adding a column means changing this
     * signature, Properties, createTable, bindValues and both readEntity methods together.
     */
    public ChatMessageEntity(Long id, String messageId, int fromUid, int toUid, int uid, int chatType, java.util.Date time, String serverTime, String voiceUrl, String nickName, String groupName, String content, int messageType, int sendState, String uploadedPath, int uploadState, String voiceSecond, int unreadState, int imgWidth, int imgHeight) {
        this.id = id;
        this.messageId = messageId;
        this.fromUid = fromUid;
        this.toUid = toUid;
        this.uid = uid;
        this.chatType = chatType;
        this.time = time;
        this.serverTime = serverTime;
        this.voiceUrl = voiceUrl;
        this.nickName = nickName;
        this.groupName = groupName;
        this.content = content;
        this.messageType = messageType;
        this.sendState = sendState;
        this.uploadedPath = uploadedPath;
        this.uploadState = uploadState;
        this.voiceSecond = voiceSecond;
        this.unreadState = unreadState;
        this.imgWidth = imgWidth;
        this.imgHeight = imgHeight;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getFromUid() {
        return fromUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public int getToUid() {
        return toUid;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public java.util.Date getTime() {
        return time;
    }

    public void setTime(java.util.Date time) {
        this.time = time;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    public String getUploadedPath() {
        return uploadedPath;
    }

    public void setUploadedPath(String uploadedPath) {
        this.uploadedPath = uploadedPath;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public String getVoiceSecond() {
        return voiceSecond;
    }

    public void setVoiceSecond(String voiceSecond) {
        this.voiceSecond = voiceSecond;
    }

    public int getUnreadState() {
        return unreadState;
    }

    public void setUnreadState(int unreadState) {
        this.unreadState = unreadState;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * The file of the message: the local path, or for received files the path relative to the
     * upload server until the download is done. Stored in the VOICE_URL column.
     */
    public String getFilePath() {
        // Returns the very field that getVoiceUrl returns, so file messages and voice messages
        // share one column.
        return voiceUrl;
    }

    public void setFilePath(String filePath) {
        this.voiceUrl = filePath;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * The DAO never writes this flag, and reading a row into an existing entity with readEntity
     * leaves it unchanged, so a refreshed entity keeps its playing state.
     */
    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    // KEEP METHODS END

}
