package star.resourceclient;

/**
 * An interface defining the possible responses from Resource
 * Manager operations.
 *
 */
public interface ResourceManagerResponse {

    /** a response with a successful return code */
    ResourceManagerResponse SUCCESS = new ResourceManagerResponse() {
        @Override
        public String getReason() {
            return "";
        }

        @Override
        public boolean isSuccess() {
            return true;
        }

        @Override
        public int getHttpCode() {
            return 200;
        }

    };

    /**
     * @return reason for response
     */
    public String getReason();

    /**
     * @return true if request was successful
     */
    public boolean isSuccess();

    /**
     * @return HTTP error code (200 means OK)
     */
    public int getHttpCode();

}
