package com.ixletix.android.campus.model.carnegie_hall.network;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A content segment with its elements, and the current user's submissions for them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CarnegieHallWrapperDTO {

    public Segment segment;
    public List<CarnegieHallSubmissionDTO> submissions;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Segment {
        public int id;
        public List<CarnegieHallDTO> elements;
    }
}
