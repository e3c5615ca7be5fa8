package com.ixletix.android.campus.util;

import android.os.Parcelable;

import com.zalnevex.autobundle.AutoBundleConverter;

import org.parceler.Parcels;

/**
 * AutoBundle converter for Parceler types (@Parcel classes and lists of them): wraps the value in
 * a Parcelable for the Bundle and unwraps it again.
 */
public class ParcelableConverter implements AutoBundleConverter<Object, Parcelable> {

    @Override
    public Parcelable convert(Object value) {
        return Parcels.wrap(value);
    }

    @Override
    public Object original(Parcelable value) {
        return Parcels.unwrap(value);
    }
}
