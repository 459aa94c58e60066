/*
 * Holds one record's author, title, tag, like and video fields, filled from JSON by Gson with
 * per-field adapters, and passes it between Android components through a Parcel. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, so both must change
 * together. Setters exist only for hasLike and likeCount.
 */
package com.lanlatra.video.modules.index.bean2;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.JsonAdapter;
import com.lanlatra.basic.gson.ArrTypeAdapterFactory;
import com.lanlatra.basic.gson.PointTypeAdapter;
import com.lanlatra.gsonadapter.CommentContentGsonTypeAdapter;

import java.util.List;

public class SquareBean implements Parcelable {
    /**
     * Android calls this to rebuild instances from a Parcel through the protected constructor, and
     * to size arrays of them.
     */
    public static final Creator<SquareBean> CREATOR = new Creator<SquareBean>() {
        @Override
        public SquareBean createFromParcel(Parcel in) {
            return new SquareBean(in);
        }

        @Override
        public SquareBean[] newArray(int size) {
            return new SquareBean[size];
        }
    };
    private String avatar;
    private int hasLike;
    private int likeCount;
    private int listId;
    private int memberId;
    private String nickname;
    @JsonAdapter(ArrTypeAdapterFactory.class)
    private List<String> tag;
    @JsonAdapter(value = CommentContentGsonTypeAdapter.class)
    private String title;
    private int type;
    private String vodName;
    @JsonAdapter(ArrTypeAdapterFactory.class)
    private String vodPic;
    @JsonAdapter(PointTypeAdapter.class)
    private Point vodPicRate;
    @JsonAdapter(ArrTypeAdapterFactory.class)
    private List<String> vodPics;
    private int vodCount;

    /**
     * Leaves every field null or zero until Gson or a caller fills it.
     */
    public SquareBean() {}

    protected SquareBean(Parcel in) {
        avatar = in.readString();
        hasLike = in.readInt();
        likeCount = in.readInt();
        listId = in.readInt();
        memberId = in.readInt();
        nickname = in.readString();
        // A null list written by writeStringList comes back as null here rather than as an empty
        // list, so absent tags survive the round trip.
        tag = in.createStringArrayList();
        title = in.readString();
        type = in.readInt();
        vodName = in.readString();
        vodPic = in.readString();
        // Uses Point's class loader so the framework type can be unparcelled; a null vodPicRate
        // written below reads back as null.
        vodPicRate = (Point) in.readParcelable(Point.class.getClassLoader());
        vodPics = in.createStringArrayList();
        vodCount = in.readInt();
    }

    public String getAvatar() {
        return this.avatar;
    }

    public int getHasLike() {
        return this.hasLike;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    public int getListId() {
        return this.listId;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    public int getMemberId() {
        return this.memberId;
    }

    public String getNickname() {
        return this.nickname;
    }

    public int getType() {
        return this.type;
    }

    public List<String> getTag() {
        return this.tag;
    }

    public String getTitle() {
        return this.title;
    }

    public int getVodCount() {
        return this.vodCount;
    }

    public List<String> getVodPics() {
        return this.vodPics;
    }

    /**
     * Together with setLikeCount, lets the like state change in place after the record is built.
     */
    public void setHasLike(int hasLike) {
        this.hasLike = hasLike;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeInt(hasLike);
        dest.writeInt(likeCount);
        dest.writeInt(listId);
        dest.writeInt(memberId);
        dest.writeString(nickname);
        dest.writeStringList(tag);
        dest.writeString(title);
        dest.writeInt(type);
        dest.writeString(vodName);
        dest.writeString(vodPic);
        dest.writeParcelable(vodPicRate, flags);
        dest.writeStringList(vodPics);
        dest.writeInt(vodCount);
    }
}
