package com.arcsoft.perfect365makeupData;

/**
 * One user's rating of one poll photo: the rating's id, the user's name, the stars and the UTC
 * time it was given.
 */
public final class RatingData {
	private String id;
	private String name;
	private double ratings;
	private String createTimeUtc;
	private int photoId;

	public RatingData(String id, String name, double ratings, String createTimeUtc, int photoId) {
		this.id = id;
		this.name = name;
		this.ratings = ratings;
		this.createTimeUtc = createTimeUtc;
		this.photoId = photoId;
	}

	public final String getId() {
		return id;
	}

	public final String getRatingId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final double getRatings() {
		return ratings;
	}

	public final double getRating() {
		return ratings;
	}

	public final String getCreateTimeUtc() {
		return createTimeUtc;
	}

	public final String getDate() {
		return createTimeUtc;
	}
}
