package com.calvalio.base.service;

/**
 * Common SDK service (Router service).
 */
public interface ICommonService {
}
