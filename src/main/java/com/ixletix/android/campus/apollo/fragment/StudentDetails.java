/*
 * Maps one GraphQL fragment on an Account to Java objects and writes it back: the account's
 * __typename plus an optional list of placements. Each placement holds a __typename, an optional
 * programTrack and a Fragments holder that wraps an optional PlacementDetails. Reading runs
 * StudentDetails.Mapper, then Placement.Mapper, then Fragments.Mapper, then
 * PlacementDetails.Mapper, each on the reader handed down from the one above. The marshallers
 * write the same fields in the same order. Mapper and marshaller pick fields from the shared
 * $responseFields arrays by index, so the arrays, the two code paths and the query text must stay
 * in step.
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

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * GraphQL fragment StudentDetails on Account: the student's placements, each with its program
 * track and its PlacementDetails. Written in the form of apollo-android 1.4's generated code.
 */
public class StudentDetails implements GraphqlFragment {
    /**
     * Index 0 is the required __typename and index 1 the optional placements list; the mapper and
     * the marshaller both address these by index, so reordering the entries breaks both.
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forList("placements", "placements", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * The fields selected here must match $responseFields and Placement.$responseFields, since the
     * response is read through those arrays and not through this text.
     */
    public static final String FRAGMENT_DEFINITION = "fragment StudentDetails on Account {\n"
            + "  __typename\n"
            + "  placements {\n"
            + "    __typename\n"
            + "    programTrack\n"
            + "    ...PlacementDetails\n"
            + "  }\n"
            + "}";

    final @NotNull String __typename;
    final @Nullable List<Placement> placements;

    public StudentDetails(@NotNull String __typename, @Nullable List<Placement> placements) {
        // A response without __typename fails here with the given message instead of producing an
        // object with a null type name.
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        // Stored as given; null stands for a placements field that was absent or null in the
        // response.
        this.placements = placements;
    }

    public @Nullable List<Placement> placements() {
        return this.placements;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                writer.writeString($responseFields[0], __typename);
                // Each Placement is written as a nested object through its own marshaller, so the
                // placement's fields and its fragment fields land inside that object.
                writer.writeList($responseFields[1], placements, new ResponseWriter.ListWriter<Placement>() {
                    @Override
                    public void write(List<Placement> items, ResponseWriter.ListItemWriter listItemWriter) {
                        for (Placement item : items) {
                            listItemWriter.writeObject(item.marshaller());
                        }
                    }
                });
            }
        };
    }

    public static final class Mapper implements ResponseFieldMapper<StudentDetails> {
        /**
         * A single placement mapper is created per Mapper and reused for every list item.
         */
        final Placement.Mapper placementFieldMapper = new Placement.Mapper();

        @Override
        public StudentDetails map(ResponseReader reader) {
            final String __typename = reader.readString($responseFields[0]);
            // The ListReader runs once per list element; each element is read as an object whose
            // nested reader is passed to the placement mapper.
            final List<Placement> placements = reader.readList($responseFields[1], new ResponseReader.ListReader<Placement>() {
                @Override
                public Placement read(ResponseReader.ListItemReader listItemReader) {
                    return listItemReader.readObject(new ResponseReader.ObjectReader<Placement>() {
                        @Override
                        public Placement read(ResponseReader reader) {
                            return placementFieldMapper.map(reader);
                        }
                    });
                }
            });
            return new StudentDetails(__typename, placements);
        }
    }

    public static class Placement {
        /**
         * Entries 0 and 1 are the placement's own fields; entry 2 is a fragment entry with a type
         * condition on Placement, which Fragments.Mapper uses to read PlacementDetails.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("programTrack", "programTrack", null, true, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"Placement"})))
        };

        final @NotNull String __typename;
        final @Nullable String programTrack;
        /**
         * Never null, enforced in the constructor; the PlacementDetails inside it may be null.
         */
        private final @NotNull Fragments fragments;

        public Placement(@NotNull String __typename, @Nullable String programTrack, @NotNull Fragments fragments) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.programTrack = programTrack;
            this.fragments = Utils.checkNotNull(fragments, "fragments == null");
        }

        public @Nullable String programTrack() {
            return this.programTrack;
        }

        public @NotNull Fragments fragments() {
            return this.fragments;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], __typename);
                    writer.writeString($responseFields[1], programTrack);
                    // The fragment's fields go into the same writer as the placement's own fields,
                    // not into a nested object, matching how Fragments.Mapper reads them from the
                    // same reader.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        public static class Fragments {
            final @Nullable PlacementDetails placementDetails;

            public Fragments(@Nullable PlacementDetails placementDetails) {
                this.placementDetails = placementDetails;
            }

            public @Nullable PlacementDetails placementDetails() {
                return this.placementDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // When no PlacementDetails was read for this placement, nothing is written
                        // for the fragment.
                        if (placementDetails != null) {
                            writer.writeFragment(placementDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                final PlacementDetails.Mapper placementDetailsFieldMapper = new PlacementDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Uses entry 2 of Placement's array because Fragments has no field array of
                    // its own; the result may be null, which the Fragments constructor accepts.
                    final PlacementDetails placementDetails = reader.readFragment(Placement.$responseFields[2],
                            new ResponseReader.ObjectReader<PlacementDetails>() {
                                @Override
                                public PlacementDetails read(ResponseReader reader) {
                                    return placementDetailsFieldMapper.map(reader);
                                }
                            });
                    return new Fragments(placementDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<Placement> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public Placement map(ResponseReader reader) {
                final String __typename = reader.readString($responseFields[0]);
                final String programTrack = reader.readString($responseFields[1]);
                // The fragment is mapped from the same reader as the plain fields, so its fields
                // come from this same placement object.
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Placement(__typename, programTrack, fragments);
            }
        }
    }
}
