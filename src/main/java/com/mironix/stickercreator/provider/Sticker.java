/*
 * Holds one sticker's file name, emoji list and size, and can be sent through a Parcel. Two
 * stickers are treated as the same if their names match ignoring case.
 */
package com.mironix.stickercreator.provider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class Sticker implements Parcelable {
    public String name;
    public List<String> emojis;
    public long size;

    public static final Creator<Sticker> CREATOR =  new Creator<Sticker>() {
        @Override
        public Sticker createFromParcel(Parcel in) {
            return new Sticker(in);
        }

        @Override
        public Sticker[] newArray(int size) {
            return new Sticker[size];
        }
    };

    public Sticker(String imageFileName, List<String> emojis) {
        this.name = imageFileName;
        this.emojis = emojis;
    }

    /**
     * Reads the fields in the order writeToParcel writes them (name, emoji list, size). Changing
     * one order without the other shifts every later field.
     */
    protected Sticker(Parcel in) {
        name = in.readString();
        emojis = in.createStringArrayList();
        size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeStringList(emojis);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Sticker sticker = (Sticker) o;
        // Only the name counts, compared without case, so "Cat.webp" equals "cat.webp" even if
        // their emojis or size differ.
        return name.equalsIgnoreCase(sticker.name);
    }

    @Override
    public int hashCode() {

        // Lowercasing with Locale.ROOT gives names that equals treats as equal the same hash,
        // which keeps case-variant names together in hash sets and maps.
        return Objects.hash(name == null ? null : name.toLowerCase(Locale.ROOT));
    }
}
