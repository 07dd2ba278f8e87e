package com.zendevia.app;

/**
 * One row of SourceActivity's list: a title and its description. The no-arg constructor leaves
 * both null, and changeText does the same as setTitle.
 */
class information {
    private String title;
    private String genre;

    public information() {
    }

    public information(String title, String genre) {
        this.title = title;
        this.genre = genre;
    }

    public void changeText(String Text) {
        title = Text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String name) {
        title = name;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }
}
