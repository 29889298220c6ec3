package com.galvafen.gamedata.model;

/**
 * Settings handed to GalvaFenGameData.init; the analytics reads none yet.
 */
public class ConfigParams {
}
