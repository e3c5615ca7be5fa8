/*
 * Turns one PlacementSpecialist object from a GraphQL response into an immutable value with a
 * required type name and optional name, email and phone, and can write that value back out. The
 * nested Mapper reads the four fields into the constructor, and marshaller() writes them out. Both
 * go through the shared $responseFields array, so both depend on its index order.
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
 * GraphQL fragment PlacementSpecialistDetails on PlacementSpecialist: the placement specialist of a placement. Written in the form of apollo-android 1.4's generated code.
 */
public class PlacementSpecialistDetails implements GraphqlFragment {
    /**
     * Index order is a contract with the marshaller and the Mapper: 0 is __typename, 1 name, 2
     * email, 3 phone. The fourth forString argument marks a field optional, so only __typename is
     * required.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("email", "email", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("phone", "phone", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The query text lists the same fields in the same order as $responseFields. Adding a field
     * means changing both, plus the constructor, marshaller() and Mapper.
     */
    public static final String FRAGMENT_DEFINITION = "fragment PlacementSpecialistDetails on PlacementSpecialist {\n"
            + "  __typename\n"
            + "  name\n"
            + "  email\n"
            + "  phone\n"
            + "}";

    final @NotNull String __typename;
    final @Nullable String name;
    final @Nullable String email;
    final @Nullable String phone;

    /**
     * Only __typename is checked; a null there throws NullPointerException with the message
     * "__typename == null". The other three are stored as given, null included.
     */
    public PlacementSpecialistDetails(@NotNull String __typename, @Nullable String name, @Nullable String email, @Nullable String phone) {
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.name = name;
        this.email = email;
        this.phone = phone;
    }

    public @Nullable String name() {
        return this.name;
    }

    public @Nullable String email() {
        return this.email;
    }

    public @Nullable String phone() {
        return this.phone;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
        // A new marshaller is built on each call, but it reads only final fields, so it writes the
        // same output every time for one instance.
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                writer.writeString($responseFields[0], __typename);
                writer.writeString($responseFields[1], name);
                writer.writeString($responseFields[2], email);
                writer.writeString($responseFields[3], phone);
            }
        };
    }

    public static final class Mapper implements ResponseFieldMapper<PlacementSpecialistDetails> {
        @Override
        public PlacementSpecialistDetails map(ResponseReader reader) {
            // If the response holds a null __typename, readString returns null and the constructor
            // throws, so a malformed object fails here rather than yielding a partial value.
            final String __typename = reader.readString($responseFields[0]);
            final String name = reader.readString($responseFields[1]);
            final String email = reader.readString($responseFields[2]);
            final String phone = reader.readString($responseFields[3]);
            return new PlacementSpecialistDetails(__typename, name, email, phone);
        }
    }
}
