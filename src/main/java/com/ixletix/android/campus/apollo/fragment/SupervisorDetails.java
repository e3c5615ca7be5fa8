/*
 * Holds the fields of a GraphQL fragment on a Supervisor: a required __typename and four optional
 * strings for name, credentials, phone and email. Mapper builds an instance from a ResponseReader,
 * and marshaller() writes it back to a ResponseWriter. Both walk $responseFields by index in the
 * same order. Only __typename is checked for null.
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
 * GraphQL fragment SupervisorDetails on Supervisor: a site supervisor. Written in the form of apollo-android 1.4's generated code.
 */
public class SupervisorDetails implements GraphqlFragment {
    /**
     * The position in this array is the contract: 0 is __typename (required), then 1 name, 2
     * credentials, 3 phone and 4 email (all optional), and the mapper and marshaller use these
     * same indexes.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("credentials", "credentials", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("phone", "phone", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("email", "email", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The query must select exactly the fields listed in $responseFields, or the reader will look
     * for fields that the response lacks.
     */
    public static final String FRAGMENT_DEFINITION = "fragment SupervisorDetails on Supervisor {\n"
            + "  __typename\n"
            + "  name\n"
            + "  credentials\n"
            + "  phone\n"
            + "  email\n"
            + "}";

    final @NotNull String __typename;
    final @Nullable String name;
    final @Nullable String credentials;
    final @Nullable String phone;
    final @Nullable String email;

    public SupervisorDetails(@NotNull String __typename, @Nullable String name, @Nullable String credentials, @Nullable String phone, @Nullable String email) {
        // A missing __typename fails construction with this message; the four other values may be
        // null.
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.name = name;
        this.credentials = credentials;
        this.phone = phone;
        this.email = email;
    }

    public @Nullable String name() {
        return this.name;
    }

    public @Nullable String credentials() {
        return this.credentials;
    }

    public @Nullable String phone() {
        return this.phone;
    }

    public @Nullable String email() {
        return this.email;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                // Writes in the same order in which Mapper reads; null optional values are passed
                // to the writer unchanged.
                writer.writeString($responseFields[0], __typename);
                writer.writeString($responseFields[1], name);
                writer.writeString($responseFields[2], credentials);
                writer.writeString($responseFields[3], phone);
                writer.writeString($responseFields[4], email);
            }
        };
    }

    public static final class Mapper implements ResponseFieldMapper<SupervisorDetails> {
        @Override
        public SupervisorDetails map(ResponseReader reader) {
            // Read first; a null here makes the constructor below throw, so a response without
            // __typename cannot be mapped.
            final String __typename = reader.readString($responseFields[0]);
            final String name = reader.readString($responseFields[1]);
            final String credentials = reader.readString($responseFields[2]);
            final String phone = reader.readString($responseFields[3]);
            final String email = reader.readString($responseFields[4]);
            return new SupervisorDetails(__typename, name, credentials, phone, email);
        }
    }
}
