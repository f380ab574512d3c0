package app.listen.api;

/** Told of the Alexa account link's progress: loading while it runs, and whether it is linked. */
public interface AlexaLinkListener {
    void setAmazonLoading(boolean loading, boolean linked);
}
