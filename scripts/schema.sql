CREATE TABLE user (
  id INT AUTO_INCREMENT PRIMARY KEY,
  application VARCHAR(50),
  organisation INT,
  userName VARCHAR(50),
  name VARCHAR(50),
  email VARCHAR(50),
  registered DATETIME
);

CREATE TABLE organisation (
  id INT AUTO_INCREMENT PRIMARY KEY,
  application VARCHAR(50),
  name VARCHAR(50)
);

CREATE TABLE membership (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user INT,
  organisation INT,
  role VARCHAR(50)
);

CREATE TABLE access (
  id INT AUTO_INCREMENT PRIMARY KEY,
  application VARCHAR(50),
  userId INT,
  activationCode VARCHAR(50),
  password VARCHAR(50),
  salt VARCHAR(50),
  activation DATETIME,
  active INT,
  role VARCHAR(50)
);

CREATE TABLE session (
  id INT AUTO_INCREMENT PRIMARY KEY,
  userId INT,
  organisation INT,
  timestamp DATETIME,
  lastAccess DATETIME,
  sessionToken VARCHAR(50),
  role VARCHAR(50),
  active INT
);

CREATE TABLE accountaccess (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user INT,
  account INT,
  role VARCHAR(50)
);

CREATE TABLE activeaccount (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user INT,
  account INT
);
