package com.calvalio.base.service;

/**
 * The security check handed to the login and real-name requests (Router service).
 */
public interface ISecurityService {
}
