-- Database cttc, with the tables that containers.Dao reads and writes
CREATE DATABASE IF NOT EXISTS cttc;
USE cttc;

CREATE TABLE IF NOT EXISTS Users (
    id INT AUTO_INCREMENT PRIMARY KEY,
    user VARCHAR(100) NOT NULL UNIQUE,
    password VARCHAR(255) NOT NULL
);

CREATE TABLE IF NOT EXISTS Files (
    id INT AUTO_INCREMENT PRIMARY KEY,
    owner INT NOT NULL,
    namePy VARCHAR(255) NOT NULL,
    py LONGBLOB
);

CREATE TABLE IF NOT EXISTS Tipos_Grafo (
    id INT AUTO_INCREMENT PRIMARY KEY,
    Nbr_Tip_Grafo VARCHAR(100) NOT NULL
);

INSERT IGNORE INTO Tipos_Grafo (id, Nbr_Tip_Grafo) VALUES (1, 'Erdos-Renyi'), (2, 'Stochastic Block Model');

CREATE TABLE IF NOT EXISTS Grafos (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_owner INT NOT NULL,
    nameGrph VARCHAR(255) NOT NULL,
    tip_grafo INT NOT NULL,
    matriz_sta LONGTEXT NULL,
    datos_gene LONGTEXT NULL
);

CREATE TABLE IF NOT EXISTS Results (
    id INT AUTO_INCREMENT PRIMARY KEY,
    id_owner INT NOT NULL,
    id_py INT NOT NULL,
    id_graph INT NOT NULL,
    result LONGTEXT NULL,
    draw LONGTEXT NULL
);
