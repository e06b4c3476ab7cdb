CREATE TABLE dossiers (actu INTEGER, description TEXT, id_dossier INTEGER, lien TEXT, texte TEXT, titre TEXT, id_thematique INTEGER);
CREATE TABLE thematiques (id_thematique INTEGER PRIMARY KEY, nom TEXT);
