package com.drabetro.cloud.broken.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One attachment of a report or question, in the order the user added it: its type (2 image,
 * 3 audio, 4 video), its local path and, for audio, its length in seconds. The screens pass lists
 * of them both as Parcelable and as Serializable extras.
 */
public class BrokeMediaIndex implements Parcelable, Serializable {
    private final int type;
    private final String path;
    private final int audioTime;

    public BrokeMediaIndex(int type, String path) {
        this(type, path, 0);
    }

    public BrokeMediaIndex(int type, String path, int audioTime) {
        this.type = type;
        this.path = path;
        this.audioTime = audioTime;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public int getAudioTime() {
        return audioTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeInt(audioTime);
    }

    public static final Creator<BrokeMediaIndex> CREATOR = new Creator<BrokeMediaIndex>() {
        @Override
        public BrokeMediaIndex createFromParcel(Parcel source) {
            return new BrokeMediaIndex(source.readInt(), source.readString(), source.readInt());
        }

        @Override
        public BrokeMediaIndex[] newArray(int size) {
            return new BrokeMediaIndex[size];
        }
    };
}
