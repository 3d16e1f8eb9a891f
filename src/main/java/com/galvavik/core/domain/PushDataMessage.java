/*
 * PushMessage with sender avatar, game, product and excluded-room data added. It declares its own
 * nickname and roomid fields, hiding the inherited ones, and its overridden accessors use only
 * these copies.
 */
package com.galvavik.core.domain;

public class PushDataMessage extends PushMessage {

    //发送人昵称
    public String nickname;
    //发送人头像
    public String avatar;
    //房间id
    public Long roomid;
    //游戏id
    public Long gameId;
    //需要排除的房间id
    public String excludeRooms;
    //平台id
    public Integer productId;


    public String getAvatar() {
        return avatar;
    }

    public String getExcludeRooms() {
        return excludeRooms;
    }

    public Long getGameId() {
        return gameId;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    public Integer getProductId() {
        return productId;
    }

    @Override
    public Long getRoomid() {
        return roomid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExcludeRooms(String excludeRooms) {
        this.excludeRooms = excludeRooms;
    }

    public void setGameId(Long gameId) {
        this.gameId = gameId;
    }

    @Override
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    @Override
    public void setRoomid(Long roomid) {
        this.roomid = roomid;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("PushDataMessage{nickname='");
        builder.append(nickname).append('\'').append(", avatar='");
        builder.append(avatar).append('\'').append(", roomid=");
        builder.append(roomid).append(", gameId=").append(gameId);
        builder.append(", excludeRooms=").append(excludeRooms);
        builder.append(", productId=").append(productId);
        // super.toString prints the inherited nickname and roomid fields. The overridden setters
        // do not write those, so they show null unless written directly through the superclass
        // fields.
        builder.append(", super=").append(super.toString());
        return builder.append('}').toString();
    }
}
