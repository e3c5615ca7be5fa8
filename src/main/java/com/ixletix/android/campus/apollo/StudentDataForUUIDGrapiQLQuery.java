/*
 * Packages one GraphQL query for Apollo: its text, operation id and name, the single uuid
 * variable, and the mappers that turn a response into typed objects. On parse, the response goes
 * through SimpleOperationResponseParser to Data.Mapper, which reads the accounts list. Data.Mapper
 * hands each account to Account.Mapper, which reads __typename and then StudentDetails through
 * Fragments.Mapper. The marshallers walk the same tree in the same order to write it back.
 * OPERATION_ID is derived from QUERY_DOCUMENT, so the two change together.
 */
package com.ixletix.android.campus.apollo;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;
import com.ixletix.android.campus.apollo.fragment.FacultyAdvisorDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementDetails;
import com.ixletix.android.campus.apollo.fragment.PlacementSpecialistDetails;
import com.ixletix.android.campus.apollo.fragment.SitesDetails;
import com.ixletix.android.campus.apollo.fragment.StudentDetails;
import com.ixletix.android.campus.apollo.fragment.SupervisorDetails;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.BufferedSource;

/**
 * The placement portal's GraphQL query: the accounts of the student with the given uuid, each with
 * its StudentDetails (placements and their sites, supervisors and contacts). Written in the form
 * of apollo-android 1.4's generated code.
 */
public final class StudentDataForUUIDGrapiQLQuery implements Query<StudentDataForUUIDGrapiQLQuery.Data, StudentDataForUUIDGrapiQLQuery.Data, StudentDataForUUIDGrapiQLQuery.Variables> {

    /**
     * All six fragment definitions are appended because GraphQL needs every spread fragment
     * defined in the document, including nested ones such as SitesDetails inside PlacementDetails.
     * minify compacts the whitespace of the joined text. OPERATION_ID hashes the minified string,
     * so editing any fragment definition changes the id.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query StudentDataForUUIDGrapiQL($uuid: String!) {\n"
                    + "  accounts(uuid: $uuid) {\n"
                    + "    __typename\n"
                    + "    ...StudentDetails\n"
                    + "  }\n"
                    + "}\n"
                    + StudentDetails.FRAGMENT_DEFINITION + "\n"
                    + PlacementDetails.FRAGMENT_DEFINITION + "\n"
                    + SitesDetails.FRAGMENT_DEFINITION + "\n"
                    + SupervisorDetails.FRAGMENT_DEFINITION + "\n"
                    + PlacementSpecialistDetails.FRAGMENT_DEFINITION + "\n"
                    + FacultyAdvisorDetails.FRAGMENT_DEFINITION);

    /**
     * SHA-256 of the query document, as the generator computes it.
     */
    public static final String OPERATION_ID = sha256(QUERY_DOCUMENT);

    /**
     * Matches the operation name in the query text, not the class name.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "StudentDataForUUIDGrapiQL";
        }
    };

    private final Variables variables;

    /**
     * The query declares $uuid as String!, so a null uuid is rejected here before any request is
     * built.
     */
    public StudentDataForUUIDGrapiQLQuery(@NotNull String uuid) {
        Utils.checkNotNull(uuid, "uuid == null");
        variables = new Variables(uuid);
    }

    private static String sha256(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff turns the signed byte into 0 to 255, so %02x always prints two digits;
                // byte -1 becomes 255 and prints "ff". The result is always 64 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Rethrown unchecked because the method runs from a static initializer, which cannot
            // throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public Data wrapData(Data data) {
        // The data type and the wrapped type are the same here, so nothing is converted.
        return data;
    }

    @Override
    public Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        // A new Data.Mapper each time; it builds its Account.Mapper chain once and reuses it for
        // every list item.
        return new Data.Mapper();
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    @Override
    public Response<Data> parse(@NotNull BufferedSource source, @NotNull ScalarTypeAdapters scalarTypeAdapters) throws IOException {
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<Data> parse(@NotNull BufferedSource source) throws IOException {
        // Uses the default scalar adapters; call the two-argument form to supply others.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    public static final class Variables extends Operation.Variables {
        private final @NotNull String uuid;
        /**
         * Filled once in the constructor and handed out only as a read-only view.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(@NotNull String uuid) {
            this.uuid = uuid;
            // The key must match the $uuid variable name in the query text.
            this.valueMap.put("uuid", uuid);
        }

        @Override
        public Map<String, Object> valueMap() {
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // Writes the same uuid under the same name, forming the request's variables.
                    writer.writeString("uuid", uuid);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * The uuid argument is a variable reference (kind "Variable", variableName "uuid"), so its
         * value comes from variables() and is not a literal. The true marks accounts as nullable.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forList("accounts", "accounts", new UnmodifiableMapBuilder<String, Object>(1)
                        .put("uuid", new UnmodifiableMapBuilder<String, Object>(2)
                                .put("kind", "Variable")
                                .put("variableName", "uuid")
                                .build())
                        .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Null when the response carries no accounts value; otherwise its entries come from
         * Account.Mapper in response order.
         */
        final @Nullable List<Account> accounts;

        public Data(@Nullable List<Account> accounts) {
            this.accounts = accounts;
        }

        public @Nullable List<Account> accounts() {
            return this.accounts;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // Each account writes through its own marshaller, keeping list order.
                    writer.writeList($responseFields[0], accounts, new ResponseWriter.ListWriter<Account>() {
                        @Override
                        public void write(List<Account> items, ResponseWriter.ListItemWriter listItemWriter) {
                            for (Account item : items) {
                                listItemWriter.writeObject(item.marshaller());
                            }
                        }
                    });
                }
            };
        }

        public static final class Mapper implements ResponseFieldMapper<Data> {
            /**
             * One Account.Mapper reused for every list item; it holds only its own fragments
             * mapper.
             */
            final Account.Mapper accountFieldMapper = new Account.Mapper();

            @Override
            public Data map(ResponseReader reader) {
                final List<Account> accounts = reader.readList($responseFields[0], new ResponseReader.ListReader<Account>() {
                    @Override
                    public Account read(ResponseReader.ListItemReader listItemReader) {
                        return listItemReader.readObject(new ResponseReader.ObjectReader<Account>() {
                            @Override
                            public Account read(ResponseReader reader) {
                                return accountFieldMapper.map(reader);
                            }
                        });
                    }
                });
                return new Data(accounts);
            }
        }
    }

    public static class Account {
        /**
         * Index 0 reads __typename. Index 1 is the fragment slot, whose type condition "Account"
         * governs whether StudentDetails is read for this object.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"Account"})))
        };

        final @NotNull String __typename;
        private final @NotNull Fragments fragments;

        public Account(@NotNull String __typename, @NotNull Fragments fragments) {
            // Both are required, so an account without __typename fails here.
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public @NotNull Fragments fragments() {
            return this.fragments;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    // The fragment's fields are written into the same object after __typename, not
                    // as a nested object.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        public static class Fragments {
            final @Nullable StudentDetails studentDetails;

            public Fragments(@Nullable StudentDetails studentDetails) {
                this.studentDetails = studentDetails;
            }

            public @Nullable StudentDetails studentDetails() {
                return this.studentDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // Nothing is written when no StudentDetails was read.
                        if (studentDetails != null) {
                            writer.writeFragment(studentDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                final StudentDetails.Mapper studentDetailsFieldMapper = new StudentDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Reads StudentDetails from the account's own object and yields null when the
                    // type condition does not match.
                    final StudentDetails studentDetails = reader.readFragment(Account.$responseFields[1],
                            new ResponseReader.ObjectReader<StudentDetails>() {
                                @Override
                                public StudentDetails read(ResponseReader reader) {
                                    return studentDetailsFieldMapper.map(reader);
                                }
                            });
                    return new Fragments(studentDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<Account> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public Account map(ResponseReader reader) {
                // __typename and the fragment come from the same reader, that is, the same account
                // object.
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Account(__typename, fragments);
            }
        }
    }
}
