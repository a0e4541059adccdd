/*
 * Stand-in for Google's Contacts (GData) server and its ClientLogin sign-in, written for this
 * project so the Gmail source (007_gmail) can be run and tested without Google.
 */
package com.selroria.stubs.gdata;

/**
 * An HTTP error answer. The feed handler turns it into a GData error document
 * ({@code application/vnd.google.gdata.error+xml}), which the gdata client maps by status code to
 * its exceptions (400 InvalidEntryException, 403 ServiceForbiddenException, 404
 * ResourceNotFoundException, 409 VersionConflictException, 412 PreconditionFailedException, ...).
 */
final class GDataError extends Exception {

    private static final long serialVersionUID = 1L;

    final int status;
    final String code;
    /** An optional body to send instead of the error document (e.g. the current entry on 409). */
    final transient byte[] entityBody;

    GDataError(int status, String code, String reason) {
        this(status, code, reason, null);
    }

    GDataError(int status, String code, String reason, byte[] entityBody) {
        super(reason);
        this.status = status;
        this.code = code;
        this.entityBody = entityBody;
    }

    static GDataError badRequest(String reason) {
        return new GDataError(400, "invalid", reason);
    }

    static GDataError notFound(String reason) {
        return new GDataError(404, "notFound", reason);
    }

    static GDataError forbidden(String reason) {
        return new GDataError(403, "forbidden", reason);
    }
}
