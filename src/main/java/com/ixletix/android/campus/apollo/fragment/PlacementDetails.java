/*
 * Turns one placement object of an Apollo response into an immutable PlacementDetails and writes
 * it back. A placement holds nine optional strings, then eight optional nested objects: three
 * sites, three supervisors, a placement specialist and a faculty advisor. Mapper reads the fields
 * in $responseFields order and passes each non-null nested object to that nested class's Mapper,
 * which reads __typename and then, through its Fragments.Mapper, the details fragment from the
 * same object. marshaller retraces the same indexes. $responseFields, FRAGMENT_DEFINITION, the
 * constructor's parameters and both walks must keep one order, since fields are matched only by
 * position.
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

/**
 * GraphQL fragment PlacementDetails on Placement: one clinical placement of a student, with its
 * sites, supervisors, placement specialist and faculty advisor. Written in the form of
 * apollo-android 1.4's generated code; the nested objects carry their details as fragments.
 */
public class PlacementDetails implements GraphqlFragment {
    /**
     * Indexes 0 to 8 are the strings and 9 to 16 the objects, in FRAGMENT_DEFINITION's order.
     * Mapper and marshaller find fields only by index: 12 is supervisor1 and 15 is
     * placementSpecialist, so inserting a field shifts every later index in both. Only __typename
     * is non-null (false).
     */
    static final ResponseField[] $responseFields = {
            ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("name", "name", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("status", "status", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("rotation", "rotation", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("scheduledPlacementStartDate", "scheduledPlacementStartDate", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("preferredPlacementStreet", "preferredPlacementStreet", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("preferredPlacementCity", "preferredPlacementCity", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("preferredPlacementState", "preferredPlacementState", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forString("preferredPlacementZip", "preferredPlacementZip", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("site1", "site1", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("site2", "site2", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("site3", "site3", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("supervisor1", "supervisor1", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("supervisor2", "supervisor2", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("supervisor3", "supervisor3", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("placementSpecialist", "placementSpecialist", null, true, Collections.<ResponseField.Condition>emptyList()),
            ResponseField.forObject("facultyAdvisor", "facultyAdvisor", null, true, Collections.<ResponseField.Condition>emptyList())
    };

    /**
     * Each nested selection asks for __typename plus a spread of a details fragment. GraphQL needs
     * those four fragments defined in the same document, which is why
     * StudentDataForUUIDGrapiQLQuery appends SitesDetails, SupervisorDetails,
     * PlacementSpecialistDetails and FacultyAdvisorDetails after this text.
     */
    public static final String FRAGMENT_DEFINITION = "fragment PlacementDetails on Placement {\n"
            + "  __typename\n"
            + "  name\n"
            + "  status\n"
            + "  rotation\n"
            + "  scheduledPlacementStartDate\n"
            + "  preferredPlacementStreet\n"
            + "  preferredPlacementCity\n"
            + "  preferredPlacementState\n"
            + "  preferredPlacementZip\n"
            + "  site1 {\n"
            + "    __typename\n"
            + "    ...SitesDetails\n"
            + "  }\n"
            + "  site2 {\n"
            + "    __typename\n"
            + "    ...SitesDetails\n"
            + "  }\n"
            + "  site3 {\n"
            + "    __typename\n"
            + "    ...SitesDetails\n"
            + "  }\n"
            + "  supervisor1 {\n"
            + "    __typename\n"
            + "    ...SupervisorDetails\n"
            + "  }\n"
            + "  supervisor2 {\n"
            + "    __typename\n"
            + "    ...SupervisorDetails\n"
            + "  }\n"
            + "  supervisor3 {\n"
            + "    __typename\n"
            + "    ...SupervisorDetails\n"
            + "  }\n"
            + "  placementSpecialist {\n"
            + "    __typename\n"
            + "    ...PlacementSpecialistDetails\n"
            + "  }\n"
            + "  facultyAdvisor {\n"
            + "    __typename\n"
            + "    ...FacultyAdvisorDetails\n"
            + "  }\n"
            + "}";

    /**
     * Always set, because the constructor rejects null.
     */
    final @NotNull String __typename;
    final @Nullable String name;
    final @Nullable String status;
    final @Nullable String rotation;
    /**
     * Kept as the string read from the response; nothing here parses it as a date, so format
     * checks belong to whoever reads it.
     */
    final @Nullable String scheduledPlacementStartDate;
    final @Nullable String preferredPlacementStreet;
    final @Nullable String preferredPlacementCity;
    final @Nullable String preferredPlacementState;
    final @Nullable String preferredPlacementZip;
    /**
     * Three separate fields rather than a list, each with its own response field, so each may be
     * null independently of the others.
     */
    final @Nullable Site site1;
    final @Nullable Site site2;
    final @Nullable Site site3;
    /**
     * Same layout as the sites: three separate nullable supervisors, all read by the one shared
     * Supervisor.Mapper.
     */
    final @Nullable Supervisor supervisor1;
    final @Nullable Supervisor supervisor2;
    final @Nullable Supervisor supervisor3;
    final @Nullable PlacementSpecialist placementSpecialist;
    final @Nullable FacultyAdvisor facultyAdvisor;

    /**
     * Parameters follow $responseFields order, and Mapper passes them in that order. Most are
     * adjacent Strings, so swapping two would still compile and put, say, the city in the state
     * field.
     */
    public PlacementDetails(@NotNull String __typename, @Nullable String name, @Nullable String status, @Nullable String rotation, @Nullable String scheduledPlacementStartDate, @Nullable String preferredPlacementStreet, @Nullable String preferredPlacementCity, @Nullable String preferredPlacementState, @Nullable String preferredPlacementZip, @Nullable Site site1, @Nullable Site site2, @Nullable Site site3, @Nullable Supervisor supervisor1, @Nullable Supervisor supervisor2, @Nullable Supervisor supervisor3, @Nullable PlacementSpecialist placementSpecialist, @Nullable FacultyAdvisor facultyAdvisor) {
        // The only check; every other argument, the nested objects included, may be null.
        this.__typename = Utils.checkNotNull(__typename, "__typename == null");
        this.name = name;
        this.status = status;
        this.rotation = rotation;
        this.scheduledPlacementStartDate = scheduledPlacementStartDate;
        this.preferredPlacementStreet = preferredPlacementStreet;
        this.preferredPlacementCity = preferredPlacementCity;
        this.preferredPlacementState = preferredPlacementState;
        this.preferredPlacementZip = preferredPlacementZip;
        this.site1 = site1;
        this.site2 = site2;
        this.site3 = site3;
        this.supervisor1 = supervisor1;
        this.supervisor2 = supervisor2;
        this.supervisor3 = supervisor3;
        this.placementSpecialist = placementSpecialist;
        this.facultyAdvisor = facultyAdvisor;
    }

    public @Nullable String name() {
        return this.name;
    }

    public @Nullable String status() {
        return this.status;
    }

    public @Nullable String rotation() {
        return this.rotation;
    }

    public @Nullable String scheduledPlacementStartDate() {
        return this.scheduledPlacementStartDate;
    }

    public @Nullable String preferredPlacementStreet() {
        return this.preferredPlacementStreet;
    }

    public @Nullable String preferredPlacementCity() {
        return this.preferredPlacementCity;
    }

    public @Nullable String preferredPlacementState() {
        return this.preferredPlacementState;
    }

    public @Nullable String preferredPlacementZip() {
        return this.preferredPlacementZip;
    }

    /**
     * Null when the response had no site1. The site's data is reached through
     * site1().fragments().sitesDetails(), which may itself be null.
     */
    public @Nullable Site site1() {
        return this.site1;
    }

    public @Nullable Site site2() {
        return this.site2;
    }

    public @Nullable Site site3() {
        return this.site3;
    }

    /**
     * Supervisor data is reached the same way, through
     * supervisor1().fragments().supervisorDetails().
     */
    public @Nullable Supervisor supervisor1() {
        return this.supervisor1;
    }

    public @Nullable Supervisor supervisor2() {
        return this.supervisor2;
    }

    public @Nullable Supervisor supervisor3() {
        return this.supervisor3;
    }

    public @Nullable PlacementSpecialist placementSpecialist() {
        return this.placementSpecialist;
    }

    /**
     * Name, email and phone are reached through
     * facultyAdvisor().fragments().facultyAdvisorDetails().
     */
    public @Nullable FacultyAdvisor facultyAdvisor() {
        return this.facultyAdvisor;
    }

    @Override
    public ResponseFieldMarshaller marshaller() {
        return new ResponseFieldMarshaller() {
            @Override
            public void marshal(ResponseWriter writer) {
                // Writes in the same index order Mapper reads, so the written object lists its
                // fields as FRAGMENT_DEFINITION does.
                writer.writeString($responseFields[0], __typename);
                writer.writeString($responseFields[1], name);
                writer.writeString($responseFields[2], status);
                writer.writeString($responseFields[3], rotation);
                writer.writeString($responseFields[4], scheduledPlacementStartDate);
                writer.writeString($responseFields[5], preferredPlacementStreet);
                writer.writeString($responseFields[6], preferredPlacementCity);
                writer.writeString($responseFields[7], preferredPlacementState);
                writer.writeString($responseFields[8], preferredPlacementZip);
                // A null site writes a null object. Otherwise Site's marshaller writes its
                // __typename and then its SitesDetails into the nested object.
                writer.writeObject($responseFields[9], site1 != null ? site1.marshaller() : null);
                writer.writeObject($responseFields[10], site2 != null ? site2.marshaller() : null);
                writer.writeObject($responseFields[11], site3 != null ? site3.marshaller() : null);
                // Supervisors, specialist and advisor follow the same null-or-nested rule.
                writer.writeObject($responseFields[12], supervisor1 != null ? supervisor1.marshaller() : null);
                writer.writeObject($responseFields[13], supervisor2 != null ? supervisor2.marshaller() : null);
                writer.writeObject($responseFields[14], supervisor3 != null ? supervisor3.marshaller() : null);
                writer.writeObject($responseFields[15], placementSpecialist != null ? placementSpecialist.marshaller() : null);
                writer.writeObject($responseFields[16], facultyAdvisor != null ? facultyAdvisor.marshaller() : null);
            }
        };
    }

    /**
     * One mapper per nested type, shared by all fields of that type. Each nested mapper holds only
     * its own fragment mapper, so reusing it across site1 to site3 carries nothing from one site
     * to the next.
     */
    public static final class Mapper implements ResponseFieldMapper<PlacementDetails> {
        final Site.Mapper siteFieldMapper = new Site.Mapper();
        final Supervisor.Mapper supervisorFieldMapper = new Supervisor.Mapper();
        final PlacementSpecialist.Mapper placementSpecialistFieldMapper = new PlacementSpecialist.Mapper();
        final FacultyAdvisor.Mapper facultyAdvisorFieldMapper = new FacultyAdvisor.Mapper();

        @Override
        public PlacementDetails map(ResponseReader reader) {
            // The nine strings are read first, in index order, before any nested object.
            final String __typename = reader.readString($responseFields[0]);
            final String name = reader.readString($responseFields[1]);
            final String status = reader.readString($responseFields[2]);
            final String rotation = reader.readString($responseFields[3]);
            final String scheduledPlacementStartDate = reader.readString($responseFields[4]);
            final String preferredPlacementStreet = reader.readString($responseFields[5]);
            final String preferredPlacementCity = reader.readString($responseFields[6]);
            final String preferredPlacementState = reader.readString($responseFields[7]);
            final String preferredPlacementZip = reader.readString($responseFields[8]);
            // readObject gives null for a null site1. Otherwise it passes a reader for the site
            // object to siteFieldMapper.
            final Site site1 = reader.readObject($responseFields[9], new ResponseReader.ObjectReader<Site>() {
                @Override
                public Site read(ResponseReader reader) {
                    return siteFieldMapper.map(reader);
                }
            });
            // Same siteFieldMapper as site1, but each call builds a separate Site.
            final Site site2 = reader.readObject($responseFields[10], new ResponseReader.ObjectReader<Site>() {
                @Override
                public Site read(ResponseReader reader) {
                    return siteFieldMapper.map(reader);
                }
            });
            final Site site3 = reader.readObject($responseFields[11], new ResponseReader.ObjectReader<Site>() {
                @Override
                public Site read(ResponseReader reader) {
                    return siteFieldMapper.map(reader);
                }
            });
            // The three supervisors are read the same way through the one supervisorFieldMapper,
            // each from its own response field.
            final Supervisor supervisor1 = reader.readObject($responseFields[12], new ResponseReader.ObjectReader<Supervisor>() {
                @Override
                public Supervisor read(ResponseReader reader) {
                    return supervisorFieldMapper.map(reader);
                }
            });
            final Supervisor supervisor2 = reader.readObject($responseFields[13], new ResponseReader.ObjectReader<Supervisor>() {
                @Override
                public Supervisor read(ResponseReader reader) {
                    return supervisorFieldMapper.map(reader);
                }
            });
            final Supervisor supervisor3 = reader.readObject($responseFields[14], new ResponseReader.ObjectReader<Supervisor>() {
                @Override
                public Supervisor read(ResponseReader reader) {
                    return supervisorFieldMapper.map(reader);
                }
            });
            // placementSpecialist and facultyAdvisor each have their own mapper type but follow
            // the same null-or-map rule.
            final PlacementSpecialist placementSpecialist = reader.readObject($responseFields[15], new ResponseReader.ObjectReader<PlacementSpecialist>() {
                @Override
                public PlacementSpecialist read(ResponseReader reader) {
                    return placementSpecialistFieldMapper.map(reader);
                }
            });
            final FacultyAdvisor facultyAdvisor = reader.readObject($responseFields[16], new ResponseReader.ObjectReader<FacultyAdvisor>() {
                @Override
                public FacultyAdvisor read(ResponseReader reader) {
                    return facultyAdvisorFieldMapper.map(reader);
                }
            });
            // Arguments go in constructor order, which is $responseFields order; a null __typename
            // throws from the constructor.
            return new PlacementDetails(__typename, name, status, rotation, scheduledPlacementStartDate, preferredPlacementStreet, preferredPlacementCity, preferredPlacementState, preferredPlacementZip, site1, site2, site3, supervisor1, supervisor2, supervisor3, placementSpecialist, facultyAdvisor);
        }
    }

    /**
     * Holds one site object: its __typename and, in Fragments, the SitesDetails read from that
     * same object, reached via fragments().sitesDetails().
     */
    public static class Site {
        /**
         * Index 0 reads __typename. Index 1 is the fragment slot, whose type condition "Site"
         * governs whether SitesDetails is read from this object.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"Site"})))
        };

        final @NotNull String __typename;
        private final @NotNull Fragments fragments;

        /**
         * Both arguments are checked, but the Fragments may still hold a null SitesDetails.
         */
        public Site(@NotNull String __typename, @NotNull Fragments fragments) {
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
                    // The fragment's fields are written into this same object after __typename,
                    // mirroring how they were read, not as a nested object.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        /**
         * The spread fragments of a site; here only SitesDetails.
         */
        public static class Fragments {
            final @Nullable SitesDetails sitesDetails;

            public Fragments(@Nullable SitesDetails sitesDetails) {
                this.sitesDetails = sitesDetails;
            }

            public @Nullable SitesDetails sitesDetails() {
                return this.sitesDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // When no SitesDetails was read, nothing beyond __typename is written.
                        if (sitesDetails != null) {
                            writer.writeFragment(sitesDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                /**
                 * Created once per Site.Mapper and reused for all three sites.
                 */
                final SitesDetails.Mapper sitesDetailsFieldMapper = new SitesDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Uses Site.$responseFields[1] because Fragments has no field table of its
                    // own; the result is null when the type condition does not match.
                    final SitesDetails sitesDetails = reader.readFragment(Site.$responseFields[1], new ResponseReader.ObjectReader<SitesDetails>() {
                        @Override
                        public SitesDetails read(ResponseReader reader) {
                            return sitesDetailsFieldMapper.map(reader);
                        }
                    });
                    return new Fragments(sitesDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<Site> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public Site map(ResponseReader reader) {
                // Both come from the same reader, that is, the same site object.
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Site(__typename, fragments);
            }
        }
    }

    /**
     * Same shape as Site, for a supervisor object: __typename plus SupervisorDetails under
     * fragments().
     */
    public static class Supervisor {
        /**
         * The fragment slot at index 1 is conditioned on type "Supervisor".
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"Supervisor"})))
        };

        final @NotNull String __typename;
        private final @NotNull Fragments fragments;

        public Supervisor(@NotNull String __typename, @NotNull Fragments fragments) {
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
                    // SupervisorDetails fields go into this same object after __typename.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        public static class Fragments {
            final @Nullable SupervisorDetails supervisorDetails;

            public Fragments(@Nullable SupervisorDetails supervisorDetails) {
                this.supervisorDetails = supervisorDetails;
            }

            public @Nullable SupervisorDetails supervisorDetails() {
                return this.supervisorDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // Nothing is written for a missing SupervisorDetails.
                        if (supervisorDetails != null) {
                            writer.writeFragment(supervisorDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                final SupervisorDetails.Mapper supervisorDetailsFieldMapper = new SupervisorDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Read against Supervisor.$responseFields[1]; null when the type condition
                    // fails.
                    final SupervisorDetails supervisorDetails = reader.readFragment(Supervisor.$responseFields[1], new ResponseReader.ObjectReader<SupervisorDetails>() {
                        @Override
                        public SupervisorDetails read(ResponseReader reader) {
                            return supervisorDetailsFieldMapper.map(reader);
                        }
                    });
                    return new Fragments(supervisorDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<Supervisor> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public Supervisor map(ResponseReader reader) {
                // Reached for supervisor1 to supervisor3 through PlacementDetails.Mapper's single
                // supervisorFieldMapper.
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new Supervisor(__typename, fragments);
            }
        }
    }

    /**
     * Same shape for the placement specialist: __typename, then PlacementSpecialistDetails under
     * fragments().
     */
    public static class PlacementSpecialist {
        /**
         * The fragment slot carries the type condition "PlacementSpecialist".
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"PlacementSpecialist"})))
        };

        final @NotNull String __typename;
        private final @NotNull Fragments fragments;

        public PlacementSpecialist(@NotNull String __typename, @NotNull Fragments fragments) {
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
                    // The details are written into this same object after __typename.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        public static class Fragments {
            final @Nullable PlacementSpecialistDetails placementSpecialistDetails;

            public Fragments(@Nullable PlacementSpecialistDetails placementSpecialistDetails) {
                this.placementSpecialistDetails = placementSpecialistDetails;
            }

            public @Nullable PlacementSpecialistDetails placementSpecialistDetails() {
                return this.placementSpecialistDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        if (placementSpecialistDetails != null) {
                            writer.writeFragment(placementSpecialistDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                final PlacementSpecialistDetails.Mapper placementSpecialistDetailsFieldMapper = new PlacementSpecialistDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Read against PlacementSpecialist.$responseFields[1]; null when the condition
                    // fails.
                    final PlacementSpecialistDetails placementSpecialistDetails = reader.readFragment(PlacementSpecialist.$responseFields[1], new ResponseReader.ObjectReader<PlacementSpecialistDetails>() {
                        @Override
                        public PlacementSpecialistDetails read(ResponseReader reader) {
                            return placementSpecialistDetailsFieldMapper.map(reader);
                        }
                    });
                    return new Fragments(placementSpecialistDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<PlacementSpecialist> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public PlacementSpecialist map(ResponseReader reader) {
                // Used once per placement, for the placementSpecialist field.
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new PlacementSpecialist(__typename, fragments);
            }
        }
    }

    /**
     * Same shape for the faculty advisor: __typename, then FacultyAdvisorDetails with name, email
     * and phone under fragments().
     */
    public static class FacultyAdvisor {
        /**
         * The fragment slot carries the type condition "FacultyAdvisor".
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forFragment("__typename", "__typename", Arrays.<ResponseField.Condition>asList(
                        ResponseField.Condition.typeCondition(new String[]{"FacultyAdvisor"})))
        };

        final @NotNull String __typename;
        private final @NotNull Fragments fragments;

        public FacultyAdvisor(@NotNull String __typename, @NotNull Fragments fragments) {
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
                    // The advisor's four fields are written into this same object after
                    // __typename.
                    fragments.marshaller().marshal(writer);
                }
            };
        }

        public static class Fragments {
            final @Nullable FacultyAdvisorDetails facultyAdvisorDetails;

            public Fragments(@Nullable FacultyAdvisorDetails facultyAdvisorDetails) {
                this.facultyAdvisorDetails = facultyAdvisorDetails;
            }

            public @Nullable FacultyAdvisorDetails facultyAdvisorDetails() {
                return this.facultyAdvisorDetails;
            }

            public ResponseFieldMarshaller marshaller() {
                return new ResponseFieldMarshaller() {
                    @Override
                    public void marshal(ResponseWriter writer) {
                        // Nothing is written for a missing FacultyAdvisorDetails.
                        if (facultyAdvisorDetails != null) {
                            writer.writeFragment(facultyAdvisorDetails.marshaller());
                        }
                    }
                };
            }

            public static final class Mapper implements ResponseFieldMapper<Fragments> {
                final FacultyAdvisorDetails.Mapper facultyAdvisorDetailsFieldMapper = new FacultyAdvisorDetails.Mapper();

                @Override
                public @NotNull Fragments map(ResponseReader reader) {
                    // Hands the same object to FacultyAdvisorDetails.Mapper, which reads
                    // __typename, name, email and phone from it; null when the type condition
                    // fails.
                    final FacultyAdvisorDetails facultyAdvisorDetails = reader.readFragment(FacultyAdvisor.$responseFields[1], new ResponseReader.ObjectReader<FacultyAdvisorDetails>() {
                        @Override
                        public FacultyAdvisorDetails read(ResponseReader reader) {
                            return facultyAdvisorDetailsFieldMapper.map(reader);
                        }
                    });
                    return new Fragments(facultyAdvisorDetails);
                }
            }
        }

        public static final class Mapper implements ResponseFieldMapper<FacultyAdvisor> {
            final Fragments.Mapper fragmentsFieldMapper = new Fragments.Mapper();

            @Override
            public FacultyAdvisor map(ResponseReader reader) {
                // Both __typename and the details come from the one advisor object.
                final String __typename = reader.readString($responseFields[0]);
                final Fragments fragments = fragmentsFieldMapper.map(reader);
                return new FacultyAdvisor(__typename, fragments);
            }
        }
    }
}
