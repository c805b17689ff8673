/*
 * Part of a small working replacement for the app's backend (stubs/server), not its source: a refusal, answered
 * as {"code":code,"msg":msg,"data":null}.
 */
package server;

final class ApiError extends RuntimeException {

    final int code;

    ApiError(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
