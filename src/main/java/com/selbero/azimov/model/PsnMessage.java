package com.selbero.azimov.model;

import com.selbero.azimov.util.HashTags;

import java.util.Date;
import java.util.List;

/**
 * A post written on the device (the composer's): its author the signed-in attendee, its hash tags
 * taken from its text.
 */
public class PsnMessage extends Message2 {

    private final List<String> hashTags;

    /**
     * @param uuid         the post's id
     * @param serverId     the server's id of the post, null until sent
     * @param author       the author (an Attendee), null when nobody is signed in
     * @param created      when it was written
     * @param likeCount    the likes it has
     * @param commentCount the comments it has
     * @param pictureUrl   the server's URL of its picture, null until sent
     * @param thumbnailUrl the server's URL of its picture's thumbnail, null until sent
     * @param body         the text
     * @param authorName   the author's name as the server gives it, null for the signed-in attendee
     * @param status       the moderation status, null until sent
     * @param liked        whether the user likes it
     * @param hashTags     the hash tags of the text
     * @param pending      true while not yet sent
     * @param imagePath    the picture's file on the device, or null
     */
    public PsnMessage(String uuid, String serverId, DataObject author, Date created, int likeCount, int commentCount,
                      String pictureUrl, String thumbnailUrl, String body, String authorName, String status, boolean liked,
                      List<String> hashTags, boolean pending, String imagePath) {
        super(uuid, author == null ? -1 : author.getSerial(),
                authorName != null ? authorName : author instanceof Attendee ? ((Attendee) author).name() : "",
                created, body, imagePath, commentCount, pending);
        this.hashTags = hashTags;
    }

    public List<String> getHashTags() {
        return hashTags;
    }
}
