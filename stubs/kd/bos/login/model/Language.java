package kd.bos.login.model;

/**
 * Stand-in of the host platform's login language (the platform can't be had here; see README).
 */
public class Language {

    private final String number;
    private final String name;

    public Language(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }
}
