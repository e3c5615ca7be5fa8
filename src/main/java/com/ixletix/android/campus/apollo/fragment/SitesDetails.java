/*
 * Turns one Site object from a GraphQL response into an immutable value: a required type name plus
 * optional name, street address, city, state, zip and website strings. The nested Mapper reads the
 * seven fields in table order and passes them to the constructor. marshaller() writes them back in
 * that same order. Both index into the shared $responseFields array, so reordering it without
 * changing both would swap values between fields.
 */
package com.ixletix.android.campus.apollo.fragment;

import com.apollographql.apollo.api.GraphqlFragment;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.Utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;

/**
 * GraphQL fragment SitesDetails on Site: a placement site and its address. Written in the form of apollo-android 1.4's generated code.
 */
public class SitesDetails implements GraphqlFragment {
    /**
     * Positions are fixed: 0 __typename, 1 name, 2 address, 3 city, 4 state, 5 zip, 6 website. The
     * false flag on __typename marks it the only non-optional field; the other six accept null.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("address", "address", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("city", "city", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("state", "state", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("zip", "zip", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("website", "website", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The field list mirrors $responseFields one for one. A field added here also needs an entry
     * in the array, a constructor parameter, a writeString call and a readString call.
     */
    public static final String FRAGMENT_DEFINITION = "fragment SitesDetails on Site {\n"
            + "  __typename\n"
            + "  name\n"
            + "  address\n"
            + "  city\n"
            + "  state\n"
            + "  zip\n"
            + "  website\n"
            + "}";

    /**
     * Final fields set once in the constructor; only __typename is guaranteed non-null after
     * construction.
     */
    final @NotNull String __typename;
    final @Nullable String name;
    final @Nullable String address;
    final @Nullable String city;
    final @Nullable String state;
    final @Nullable String zip;
    final @Nullable String website;

    /**
     * Parameters follow table order. A null __typename throws NullPointerException with the
     * message "__typename == null", while the other six are stored unchecked.
     */
    public SitesDetails(@NotNull String __typename, @Nullable String name, @Nullable String address, @Nullable String city, @Nullable String state, @Nullable String zip, @Nullable String website) {
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.name = name;
        this.address = address;
        this.city = city;
        this.state = state;
        this.zip = zip;
        this.website = website;
    }

    public @Nullable String name() {
        return this.name;
    }

    public @Nullable String address() {
        return this.address;
    }

    public @Nullable String city() {
        return this.city;
    }

    public @Nullable String state() {
        return this.state;
    }

    public @Nullable String zip() {
        return this.zip;
    }

    public @Nullable String website() {
        return this.website;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
        // The anonymous marshaller captures this instance, so writing it later still emits the
        // values fixed at construction.
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                // Each write uses the field at the index matching its value. For example, index 5
                // is zip, so passing state here would label the state value as zip.
                writer.writeString($responseFields[0], __typename);
                writer.writeString($responseFields[1], name);
                writer.writeString($responseFields[2], address);
                writer.writeString($responseFields[3], city);
                writer.writeString($responseFields[4], state);
                writer.writeString($responseFields[5], zip);
                writer.writeString($responseFields[6], website);
            }
        };
    }

    public static final class Mapper implements ResponseFieldMapper<SitesDetails> {
        @Override
        public SitesDetails map(ResponseReader reader) {
            // The reads happen in table order, and each optional field may come back null. For
            // example, an object with __typename "Site", name "Main" and null for the other five
            // yields a SitesDetails with name() returning "Main" and the other accessors returning
            // null.
            final String __typename = reader.readString($responseFields[0]);
            final String name = reader.readString($responseFields[1]);
            final String address = reader.readString($responseFields[2]);
            final String city = reader.readString($responseFields[3]);
            final String state = reader.readString($responseFields[4]);
            final String zip = reader.readString($responseFields[5]);
            final String website = reader.readString($responseFields[6]);
            // Construction is where the __typename check runs, so a Site with a null type name
            // stops mapping here with a NullPointerException.
            return new SitesDetails(__typename, name, address, city, state, zip, website);
        }
    }
}
